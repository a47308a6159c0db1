/*
 * Routes the shared Logger to Android logcat. install sets an instance as the Logger instance, and
 * every message is logged at warning level.
 */
package zak.iptv.playlist.common.permission;

import android.util.Log;

import ru.bellevio.core.util.Logger;

/**
 * Android logcat logger.
 *
 */
public final class LogcatLogger extends Logger {

    /**
     * Private, so install is the only way to create one.
     */
    private LogcatLogger() { }
    
    public static void install() {
        Logger.setInstance(new LogcatLogger());
    }
    
    @Override
    public final void log(String tag, String message) {
        Log.w(tag, message);
    }

    @Override
    public final void log(String tag, String message, Throwable e) {
        Log.w(tag, message, e);
    }
}
