/*
 * Builds alert dialogs that hold a message, a title and a message, or both taken from resources.
 * Each one comes from newBuilder, so they all share the same positive button.
 */
package zak.iptv.playlist.common.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import zak.iptv.playlist.common.Strings;

/**
 * Helper for dialog creation.
 *
 */
public final class DialogFactory {

    /**
     * Shared listener for the OK button; since it is public and not final, replacing it changes
     * the button of every dialog built afterwards.
     */
    public static DialogInterface.OnClickListener clickListener = new NoOpClickListener();

    public static AlertDialog createMessageDialog(Context context, String message) {
        AlertDialog.Builder builder = newBuilder(context);
        builder.setMessage(message);
        return builder.create();
    }

    public static AlertDialog createTitledDialog(Context context, String title, String message) {
        AlertDialog.Builder builder = newBuilder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        return builder.create();
    }

    public static AlertDialog createDialogRes(Context context, int titleRes, int messageRes) {
        AlertDialog.Builder builder = newBuilder(context);
        builder.setTitle(titleRes);
        builder.setMessage(messageRes);
        return builder.create();
    }

    /**
     * Every builder gets Strings.ok and clickListener, so each dialog from this class has that
     * button.
     */
    private static AlertDialog.Builder newBuilder(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton(Strings.ok, clickListener);
        return builder;
    }
}
