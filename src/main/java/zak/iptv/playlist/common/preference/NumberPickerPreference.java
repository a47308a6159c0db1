/*
 * Dialog preference that edits a stored integer with a NumberPicker. Its bounds come from XML
 * attributes or, when XML names valueKey or minKey, from those other preference keys. The dialog
 * view is built again on each open, rereading the bounds and this preference's persisted value.
 * The key listener reaches the picker through the package-private field, and a positive close
 * persists the picker's value.
 */
package zak.iptv.playlist.common.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import zak.iptv.playlist.common.ViewIds;
import zak.iptv.playlist.common.Layouts;
import zak.iptv.playlist.common.StyleableIds;
import zak.iptv.playlist.common.widget.NumberPicker;

public class NumberPickerPreference extends DialogPreference {

    /**
     * Assigned in onCreateDialogView and read by NumberPickerKeyListener; null until a dialog has
     * been created.
     */
    NumberPicker picker;
    private final int defaultValue;
    private String valueKey;
    private String minKey;
    private final int minValue;
    private final int persistedDefault;

    public NumberPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.NumberPickerPreference, 0, 0);
        valueKey = a.getString(StyleableIds.NumberPickerPreference_valueKey);
        minKey = a.getString(StyleableIds.NumberPickerPreference_minKey);
        // Despite its name, this serves as the picker's maximum; with no attributes set, the range
        // is 0 to 5.
        defaultValue = a.getInt(StyleableIds.NumberPickerPreference_defaultValue, 5);
        minValue = a.getInt(StyleableIds.NumberPickerPreference_minValue, 0);
        // Value shown when this preference has nothing persisted yet.
        persistedDefault = 0;
        a.recycle();
    }

    @Override
    protected View onCreateDialogView() {
        int value = defaultValue;
        int min = minValue;
        if (valueKey != null) {
            // With valueKey set and 10 stored under it, the maximum becomes 10; if nothing is
            // stored under it, the XML maximum is used.
            value = getSharedPreferences().getInt(valueKey, defaultValue);
        }
        if (minKey != null) {
            min = getSharedPreferences().getInt(minKey, minValue);
        }
        View dialog = LayoutInflater.from(getContext()).inflate(Layouts.numberPickerDialog, null);
        picker = (NumberPicker) dialog.findViewById(ViewIds.numberPicker);
        picker.setMaxValue(value);
        picker.setMinValue(min);
        picker.setValue(getPersistedInt(persistedDefault));
        // Stops the picker from wrapping between its maximum and minimum.
        picker.setWrapSelectorWheel(false);

        EditText text = (EditText) picker.findViewById(ViewIds.numberPickerInput);
        // The text field cannot take focus or show a cursor, so values change only through the
        // picker and the D-pad listener.
        text.setCursorVisible(false);
        text.setFocusable(false);
        text.setFocusableInTouchMode(false);

        return dialog;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // A negative close leaves the persisted value unchanged.
            persistInt(picker.getValue());
        }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // Attaches the D-pad listener to each dialog built for this preference.
        builder.setOnKeyListener(new NumberPickerKeyListener(this));
    }

}
