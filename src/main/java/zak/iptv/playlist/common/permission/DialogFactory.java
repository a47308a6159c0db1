package zak.iptv.playlist.common.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.ab;
import android.support.v7.app.ac;

import zak.iptv.playlist.common.StringRes;

/**
 * Helper for dialog creation.
 *
 */
public final class DialogFactory {

    /**
     * Shared by every dialog built here. Reassigning it changes dialogs built afterwards, not
     * existing ones.
     */
    public static DialogInterface.OnClickListener clickListener = new NoOpClickListener();

    public static ab createMessageDialog(Context context, String message) {
        ac builder = newBuilder(context);
        builder.b(message);
        return builder.c();
    }

    public static ab createTitledDialog(Context context, String title, String message) {
        ac builder = newBuilder(context);
        builder.a(title);
        builder.b(message);
        return builder.c();
    }

    public static ab createDialogRes(Context context, int titleRes, int messageRes) {
        ac builder = newBuilder(context);
        builder.a(titleRes);
        builder.b(messageRes);
        return builder.c();
    }

    /**
     * Every builder gets StringRes.ok and clickListener, so each dialog from this class has that
     * button.
     */
    private static ac newBuilder(Context context) {
        ac builder = new ac(context);
        builder.a(StringRes.ok, clickListener);
        return builder;
    }
}
