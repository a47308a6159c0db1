/*
 * States that PermissionRequester moves through; a null field means not yet checked.
 */
package zak.iptv.playlist.common.permission;

public enum PermissionState {

    Requested,
    Denied,
    Granted

}
