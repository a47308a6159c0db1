/*
 * Checks Wi-Fi through the system WifiManager, which is fetched once at construction.
 */
package zak.iptv.playlist.common.permission;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi status checker.
 *
 */
public final class WifiStatus {

    private final WifiManager wifiManager;

    public WifiStatus(Context context) {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Is Wi-Fi network available.
     */
    public final boolean isConnected() {
        if (wifiManager.isWifiEnabled()) {
            WifiInfo info = wifiManager.getConnectionInfo();
            // An IP address of 0 means none has been assigned yet, so an enabled but unassociated
            // radio counts as not connected.
            return info != null && info.getIpAddress() != 0;
        }

        return false;
    }
}
