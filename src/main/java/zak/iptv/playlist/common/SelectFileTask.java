/*
 * Requests storage permission on behalf of SelectFileActivity. When permission is granted, the
 * activity is told to continue. An indefinite snackbar over the content view explains why the
 * permission is needed.
 */
package zak.iptv.playlist.common;

import android.support.design.widget.Snackbar;
import zak.iptv.playlist.common.permission.StoragePermissionRequester;

final class SelectFileTask extends StoragePermissionRequester {
    final SelectFileActivity activity;

    public SelectFileTask(SelectFileActivity activity) {
        super(activity, 1, 1);
        this.activity = activity;
    }

    /**
     * Nothing extra happens when the request is required.
     */
    @Override
    protected final void onRequired() {}

    @Override
    protected final void onGranted() {
        SelectFileActivity.onStorageGranted(activity);
    }

    @Override
    protected final Snackbar createSnackbar() {
        return Snackbar.make(activity.findViewById(android.R.id.content),
                Strings.storage_permission_rationale, Snackbar.LENGTH_INDEFINITE);
    }
}
