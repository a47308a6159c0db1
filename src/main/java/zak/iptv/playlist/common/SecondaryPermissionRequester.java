/*
 * Storage-permission requester for channel logos kept in files. Once permission is granted, it
 * calls notifyDataSetChanged on the view pager's adapter so the pager refreshes its pages. Its
 * rationale snackbar is LENGTH_LONG and goes away by itself, unlike the primary requester's.
 */
package zak.iptv.playlist.common;

import android.support.design.widget.Snackbar;

import zak.iptv.playlist.common.permission.StoragePermissionRequester;

/**
 * Storage permission for channel logos kept in files; the pages are drawn again once it is
 * granted.
 */
final class SecondaryPermissionRequester extends StoragePermissionRequester {
    final AbstractChannelsActivity activity;

    SecondaryPermissionRequester(AbstractChannelsActivity activity) {
        super(activity, 3, 3);
        this.activity = activity;
    }

    @Override
    protected final Snackbar createSnackbar() {
        return Snackbar.make(activity.getViewPager(), Strings.storage_permission_rationale, Snackbar.LENGTH_LONG);
    }

    @Override
    protected final void onRequired() {
    }

    @Override
    protected final void onGranted() {
        activity.getViewPager().getAdapter().notifyDataSetChanged();
    }
}
