/*
 * Handles OK in the add/edit URL dialog. It reads the text field, normalizes the URL, then either
 * inserts a new source or updates an existing one.
 */
package zak.iptv.playlist.common;

import android.content.DialogInterface;
import android.os.Bundle;

import zak.iptv.playlist.common.permission.UrlUtils;

final class EditUrlClickListener implements DialogInterface.OnClickListener {
    final EditUrlDialogFragment dialog;
    private final Bundle arguments;

    EditUrlClickListener(EditUrlDialogFragment dialog, Bundle arguments) {
        this.dialog = dialog;
        this.arguments = arguments;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        final String url = dialog.urlView.getText().toString();
        // An empty field does nothing, so no blank source is saved or written over an existing
        // URL.
        if (url != null && !url.isEmpty()) {
            final String normalizedUrl = UrlUtils.normalizeUrl(url);
            // Null arguments mean the dialog came from newInstance and is adding. Arguments from
            // newEditInstance carry the _id of the row to update.
            if (arguments == null) {
                EditUrlDialogFragment.addUrl(dialog, normalizedUrl);
            } else {
                EditUrlDialogFragment.updateUrl(dialog, arguments.getLong("_id"), normalizedUrl);
            }
        }
    }
}
