/*
 * Snackbar Retry action: asks the system again, which also marks the requester as requested and
 * hides its snackbar.
 */
package zak.iptv.playlist.common.permission;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {

    final PermissionRequester requester;

    RetryClickListener(PermissionRequester requester) {
        this.requester = requester;
    }

    @Override
    public final void onClick(View view) {
        requester.requestPermission();
    }

}
