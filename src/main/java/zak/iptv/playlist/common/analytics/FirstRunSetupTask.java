/*
 * Runs on the tracker thread after the first initialize. It starts the sink with the app context.
 * On the first run of an install, it records the API level, device model, app version and HTTP
 * user agent as custom variables 1 to 4. It then clears the firstRun preference so that later
 * launches skip this step.
 */
package zak.iptv.playlist.common.analytics;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

final class FirstRunSetupTask implements Runnable {
    final Tracker tracker;

    FirstRunSetupTask(Tracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void run() {
        tracker.sink.start(tracker.appContext);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(tracker.appContext);
        if (prefs.getBoolean("firstRun", true)) {
            tracker.sink.setCustomVariable(1, "apiLevel", Integer.toString(Build.VERSION.SDK_INT));
            tracker.sink.setCustomVariable(2, "model", Build.MODEL);

            try {
                PackageInfo packageInfo = tracker.appContext.getPackageManager().getPackageInfo(tracker.appContext.getPackageName(), 0);
                tracker.sink.setCustomVariable(3, "appVersion", packageInfo.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("EasyTracker", "Failed to get app version", e);
            }
            tracker.sink.setCustomVariable(4, "userAgent", System.getProperty("http.agent"));
            // commit blocks until the preference is written; this task runs on the tracker thread,
            // not the UI thread.
            prefs.edit().putBoolean("firstRun", false).commit();
        }
    }
}
