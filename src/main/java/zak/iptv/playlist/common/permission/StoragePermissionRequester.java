/*
 * Fixes the requester to READ_EXTERNAL_STORAGE with the storage-denied message; callers pass the
 * request codes, and subclasses still supply the snackbar and the onRequired and onGranted hooks.
 */
package zak.iptv.playlist.common.permission;

import android.app.Activity;

import zak.iptv.playlist.common.Strings;

public abstract class StoragePermissionRequester extends PermissionRequester {

    public StoragePermissionRequester(Activity activity, int permissionRequestCode, int settingsRequestCode) {
        super(activity, "android.permission.READ_EXTERNAL_STORAGE", permissionRequestCode, settingsRequestCode, Strings.storagePermissionDenied);
    }

}
