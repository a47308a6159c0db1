/*
 * Shows a dialog fragment under the tag "dialog", first removing any fragment already under that
 * tag in the same transaction so only one such dialog remains.
 */
package zak.iptv.playlist.common.permission;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Utility methods for dialog showing.
 *
 */
public final class DialogShower {

    /**
     * Shows dialog fragment.
     */
    public static void showDialog(FragmentManager fm, DialogFragment dialog, boolean addToBackStack) {
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("dialog");
        if (prev != null)
            ft.remove(prev);
        // The back stack entry lets the back key reverse the transaction, which restores the
        // removed dialog.
        if (addToBackStack)
            ft.addToBackStack(null);

        dialog.show(ft, "dialog");
    }
}
