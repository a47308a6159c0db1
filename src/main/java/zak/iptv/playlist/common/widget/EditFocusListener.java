/*
 * When the picker's input text gains focus, all of it is selected so typing replaces it. When
 * focus leaves, the selection collapses and the picker validates the typed entry.
 */
package zak.iptv.playlist.common.widget;

import android.view.View;

final class EditFocusListener implements View.OnFocusChangeListener {
    final NumberPicker picker;

    EditFocusListener(NumberPicker picker) {
        this.picker = picker;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            picker.inputText.selectAll();
        } else {
            picker.inputText.setSelection(0, 0);
            this.picker.validateInputTextView(view);
        }
    }
}
