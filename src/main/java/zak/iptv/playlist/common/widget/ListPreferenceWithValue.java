/*
 * ListPreference whose summary shows the entry label of its current value. The summary is
 * refreshed both when the view is bound and whenever the value is set.
 */
package zak.iptv.playlist.common.widget;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class ListPreferenceWithValue extends ListPreference {
    public ListPreferenceWithValue(Context context) {
        super(context);
    }

    public ListPreferenceWithValue(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private CharSequence getSelectedEntry() {
        String selectedValue = getValue();
        int selectedIndex = this.findIndexOfValue(selectedValue);
        // findIndexOfValue returns -1 for an unknown or null value. Index 0 is used instead, so a
        // stored value that is not in the list shows the first entry's label.
        if (selectedIndex == -1) {
            Log.e(getClass().getSimpleName(), "Can't find value " + selectedValue);
            selectedIndex = 0;
        }
        CharSequence[] entries = getEntries();
        return entries[selectedIndex];
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        this.setSummary(getSelectedEntry());
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        this.setSummary(getSelectedEntry());
    }
}
