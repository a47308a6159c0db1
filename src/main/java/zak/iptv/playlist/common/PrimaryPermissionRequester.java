/*
 * Storage-permission requester for reading playlist files. Once permission is granted, it calls
 * startLoad on the activity.
 */
package zak.iptv.playlist.common;

import android.support.design.widget.Snackbar;

import zak.iptv.playlist.common.permission.StoragePermissionRequester;

/**
 * Storage permission for reading a playlist file; the load starts once it is granted.
 */
final class PrimaryPermissionRequester extends StoragePermissionRequester {
    final AbstractChannelsActivity activity;

    PrimaryPermissionRequester(AbstractChannelsActivity activity) {
        super(activity, 2, 2);
        this.activity = activity;
    }

    @Override
    protected final Snackbar createSnackbar() {
        // LENGTH_INDEFINITE keeps the rationale on screen until it is dismissed, unlike the
        // LENGTH_LONG snackbar of SecondaryPermissionRequester.
        return Snackbar.make(activity.getViewPager(), Strings.storage_permission_rationale, Snackbar.LENGTH_INDEFINITE);
    }

    /**
     * Deliberately empty: nothing extra happens at this step.
     */
    @Override
    protected final void onRequired() {
    }

    @Override
    protected final void onGranted() {
        activity.startLoad();
    }
}
