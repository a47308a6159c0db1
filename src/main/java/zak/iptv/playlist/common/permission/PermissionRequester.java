/*
 * Drives one runtime permission for an activity through request, denial and a settings round trip.
 * checkPermission asks only while the state is null and the permission is missing; the activity
 * must forward onRequestPermissionsResult and onActivityResult here. On denial, a subclass-built
 * snackbar offers Retry when a rationale should be shown, otherwise Open settings; both listeners
 * call back into this object. reset clears the state so the next checkPermission may ask again,
 * and subclasses supply the snackbar and the onRequired and onGranted hooks.
 */
package zak.iptv.playlist.common.permission;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import zak.iptv.playlist.common.ViewIds;
import zak.iptv.playlist.common.Strings;

public abstract class PermissionRequester {

    final Activity activity;
    private final String permission;
    private final int permissionRequestCode;
    final int settingsRequestCode;
    final int deniedMessageRes;

    private Snackbar snackbar = null;
    /**
     * Null means not checked since construction or the last reset; checkPermission does nothing
     * otherwise.
     */
    private PermissionState state = null;

    public PermissionRequester(Activity activity, String permission, int permissionRequestCode,
                               int settingsRequestCode, int deniedMessageRes) {
        this.activity = activity;
        this.permission = permission;
        this.permissionRequestCode = permissionRequestCode;
        this.settingsRequestCode = settingsRequestCode;
        this.deniedMessageRes = deniedMessageRes;
    }

    private void onPermissionResult(boolean granted) {
        if (granted) {
            state = PermissionState.Granted;
            dismissSnackbar();
            onGranted();
        } else {
            state = PermissionState.Denied;
            // The snackbar only appears when the manifest declares the permission; otherwise a
            // denial just records Denied.
            if (hasManifestPermission()) {
                snackbar = createSnackbar();
                ((TextView) snackbar.getView().findViewById(ViewIds.snackbarText)).setMaxLines(5);
                // When no rationale should be shown, typically after the user chose not to be
                // asked again, only the settings screen can grant it.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    snackbar.setAction(Strings.retry, new RetryClickListener(this));
                } else {
                    snackbar.setAction(Strings.openSettings, new SettingsClickListener(this));
                }
                snackbar.show();
            }
        }
    }

    protected abstract Snackbar createSnackbar();

    protected abstract void onRequired();

    protected abstract void onGranted();

    /**
     * Package-private so the snackbar listeners can use it; it hides any snackbar and calls
     * onRequired.
     */
    final void markRequested() {
        state = PermissionState.Requested;
        dismissSnackbar();
        onRequired();
    }

    private boolean hasManifestPermission() {
        try {
            PackageManager packageManager = activity.getPackageManager();
            // An unknown package name is swallowed and reported as not declared.
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo.requestedPermissions != null) {
                for (String requestedPermission : packageInfo.requestedPermissions) {
                    if (permission.equals(requestedPermission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return false;
    }

    public final boolean isGranted() {
        // Below Android M, permissions are granted at install time, so this is always true there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public final void requestPermission() {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, permissionRequestCode);
        markRequested();
    }

    private void dismissSnackbar() {
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    public final void checkPermission() {
        if (state == null) {
            if (isGranted()) {
                state = PermissionState.Granted;
            } else {
                requestPermission();
            }
        }
    }

    public final void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // Results with another request code or any length other than one, such as the empty array
        // of a cancelled request, are ignored.
        if (requestCode == permissionRequestCode && grantResults.length == 1) {
            onPermissionResult(grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    public final void onActivityResult(int requestCode) {
        if (requestCode == settingsRequestCode) {
            // Returning from the settings screen rechecks the live grant rather than trusting any
            // result data.
            onPermissionResult(isGranted());
        }
    }

    public final void reset() {
        state = null;
        dismissSnackbar();
    }
}
