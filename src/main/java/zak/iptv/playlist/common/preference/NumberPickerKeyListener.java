/*
 * Lets D-pad up and down step the NumberPicker of its owning preference by one while the dialog is
 * open, consuming those keys and leaving others to the dialog.
 */
package zak.iptv.playlist.common.preference;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class NumberPickerKeyListener implements DialogInterface.OnKeyListener {

    final NumberPickerPreference owner;

    NumberPickerKeyListener(NumberPickerPreference owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Handling only key-down gives one step per press, or per repeat while held; key-up is
        // passed on.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // Up lowers the value, e.g. 4 becomes 3.
                owner.picker.setValue(owner.picker.getValue() - 1);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                owner.picker.setValue(owner.picker.getValue() + 1);
                break;
            default:
                // Returning false keeps the dialog's normal handling for other keys, such as back.
                return false;
        }
        return true;
    }

}
