/*
 * Snackbar action for a denial without rationale. It opens this app's system details screen for a
 * result under the requester's settings request code, shows the denied message as a long toast,
 * and marks the requester as requested. The result comes back through the requester's
 * onActivityResult, which rechecks the grant.
 */
package zak.iptv.playlist.common.permission;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

final class SettingsClickListener implements View.OnClickListener {

    final PermissionRequester requester;

    SettingsClickListener(PermissionRequester requester) {
        this.requester = requester;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + requester.activity.getPackageName()));
        requester.activity.startActivityForResult(intent, requester.settingsRequestCode);
        Toast.makeText(requester.activity.getApplicationContext(), requester.deniedMessageRes, Toast.LENGTH_LONG).show();
        requester.markRequested();
    }

}
