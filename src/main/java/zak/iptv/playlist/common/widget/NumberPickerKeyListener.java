/*
 * Input filter for the picker's text field. Without displayed values, it keeps only characters
 * accepted from NumberPicker.DIGIT_CHARACTERS and drops edits that push the number or its length
 * out of range. With displayed values, it autocompletes the typed prefix to the first matching
 * label and asks the picker to select the completed tail.
 */
package zak.iptv.playlist.common.widget;

import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;

final class NumberPickerKeyListener extends NumberKeyListener {
    final NumberPicker picker;

    NumberPickerKeyListener(NumberPicker nPicker) {
        this.picker = nPicker;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int current;
        int min;
        CharSequence result;
        if (picker.displayedValues == null) {
            CharSequence filtered = super.filter(source, start, end, dest, dstart, dend);
            // A null from the base filter means the insertion was accepted unchanged, so the
            // original slice is used.
            if (filtered == null) {
                filtered = source.subSequence(start, end);
            }
            // Builds the text as it would read after the edit: the part before the replaced range,
            // the filtered insertion, then the part after it.
            String newText = String.valueOf(dest.subSequence(0, dstart)) + filtered + dest.subSequence(dend, dest.length());
            // Clearing the field is always allowed, so it can be empty while the user retypes.
            if ("".equals(newText)) {
                result = newText;
            } else {
                current = picker.getSelectedPos(newText);
                min = picker.minValue;
                // This reads as A || (B && C). The edit is dropped when getSelectedPos gives more
                // than maxValue, or when the text is longer than both maxValue and minValue
                // written out. For example, with min 1 and max 59, "123" has 3 characters against
                // 2 and 1 and is rejected.
                if (current > picker.maxValue || newText.length() > String.valueOf(picker.maxValue).length() && newText.length() > String.valueOf(min).length()) {
                    result = "";
                } else {
                    result = filtered;
                }
            }
        } else {
            String filterStr = String.valueOf(source.subSequence(start, end));
            // A deletion inserts nothing, so it goes through.
            if (TextUtils.isEmpty(filterStr)) {
                result = "";
            } else {
                String text = String.valueOf(dest.subSequence(0, dstart)) + filterStr + dest.subSequence(dend, dest.length());
                filterStr = text.toLowerCase();
                // Labels are tried in array order with a case-insensitive prefix test. For
                // example, with "m" in the field, typing "a" matches "March" and returns "arch"
                // from dstart; the posted selection then covers "rch", the untyped tail.
                for (String input : picker.displayedValues) {
                    if (input.toLowerCase().startsWith(filterStr)) {
                        picker.postSetSelectionCommand(text.length(), input.length());
                        return input.subSequence(dstart, input.length());
                    }
                }
                // No label starts with the text, so the keystroke is discarded.
                result = "";
            }
        }
        return result;
    }

    @Override
    public final int getInputType() {
        return InputType.TYPE_CLASS_TEXT;
    }

    @Override
    protected final char[] getAcceptedChars() {
        return NumberPicker.DIGIT_CHARACTERS;
    }
}
