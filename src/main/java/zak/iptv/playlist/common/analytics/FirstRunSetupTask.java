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
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(tracker.appContext);
        // Defaults to true, so variables 1 to 4 are set once per install until the flag is written
        // false.
        if (sharedpreferences.getBoolean("firstRun", true)) {
            String s = Integer.toString(Build.VERSION.SDK_INT);
            String s1 = Build.MODEL;

            tracker.sink.setCustomVariable(1, "apiLevel", s);
            tracker.sink.setCustomVariable(2, "model", s1);

            try {
                // Flags of 0 request no extra package data; only versionName is used.
                PackageInfo packageinfo = tracker.appContext.getPackageManager().getPackageInfo(tracker.appContext.getPackageName(), 0);
                tracker.sink.setCustomVariable(3, "appVersion", packageinfo.versionName);
            } catch (PackageManager.NameNotFoundException namenotfoundexception) {
                Log.e("EasyTracker", "Failed to get app version", namenotfoundexception);
            }
            String property = System.getProperty("http.agent");
            tracker.sink.setCustomVariable(4, "userAgent", property);
            // Written even when the version lookup failed, so variable 3 is not retried on later
            // runs. commit() writes synchronously on the tracker thread.
            sharedpreferences.edit().putBoolean("firstRun", false).commit();
        }
    }
}
