/*
 * Positive-button handler for a URL dialog. It reads the URL and name fields back from the dialog,
 * normalizes a non-empty URL and passes both to the dialog's onSave.
 */
package zak.iptv.playlist.common;

import android.content.DialogInterface;

import ru.bellevio.core.util.StringUtils;
import zak.iptv.playlist.common.permission.UrlUtils;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final UrlDialogFragment dialog;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String url = this.dialog.urlView.getText().toString();

        // With an empty URL field nothing is saved, and the press only dismisses the dialog.
        if (!StringUtils.isEmpty(url)) {
            url = UrlUtils.normalizeUrl(url);

            // Normalize and save url.
            String nameText = this.dialog.nameView.getText().toString();
            // A blank name reaches onSave as null, never as an empty string.
            String name = StringUtils.isEmpty(nameText)
                    ? null
                    : nameText;

            this.dialog.onSave(url, name);
        }
    }

    ConfirmClickListener(UrlDialogFragment dialog) {
        this.dialog = dialog;
    }
}
