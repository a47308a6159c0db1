/*
 * Forwards debug and warning messages to android.util.Log, prefixing each message with the calling
 * thread's name, and returns Log's result.
 */
package zak.iptv.playlist.common.permission;

import android.util.Log;

public final class Logger {

    public static int debug(String tag, String msg) {
        return Log.d(tag, withThreadName(msg));
    }

    public static int debug(String tag, String msg, Throwable tr) {
        return Log.d(tag, withThreadName(msg), tr);
    }

    /**
     * For example, "loaded" logged on the main thread becomes "[main] loaded".
     */
    private static String withThreadName(String msg) {
        return '[' + Thread.currentThread().getName() + "] " + msg;
    }

    public static int warn(String tag, String msg) {
        return Log.w(tag, withThreadName(msg));
    }

    public static int warn(String tag, String msg, Throwable tr) {
        return Log.w(tag, withThreadName(msg), tr);
    }

}
