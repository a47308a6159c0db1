/*
 * Builds intents for the activity class that IptvApplication reports as main, then starts them.
 * startMain brings that activity forward, startPlayer sends a VIEW intent with a data URI and an
 * optional name, and startUrl chooses between a URL and a local file path. Every start goes
 * through startActivityCompat, which adds explicit transitions on old API levels.
 */
package zak.iptv.playlist.common.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.File;

import zak.iptv.playlist.common.IptvApplication;
import zak.iptv.playlist.common.PrimaryResourceIds;

/**
 * Activity launch utilities.
 *
 **/
public final class ActivityLauncher {

    /**
     * Starts main activity.
     */
    public static void startMain(Activity activity) {

        Class<?> activityClass = getActivityClass(activity);

        Intent intent = new Intent(activity, activityClass);
        // CLEAR_TOP together with SINGLE_TOP reuses an instance already in the task instead of
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityCompat(activity, intent);
    }

    /**
     * Starts the application's activity to view given URI.
     */
    public static void startPlayer(Activity activity, Uri data, String name) {

        Class<?> activityClass = getActivityClass(activity);

        Intent intent = new Intent(activity, activityClass);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(data);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (name != null)
            intent.putExtra("name", name);
        
        startActivityCompat(activity, intent);
    }

    /**
     * Starts the application's activity to view given URL or file path.
     */
    public static void startUrl(Activity activity, String url, String name) {
        // Anything UrlUtils rejects as a URL is treated as a file path, so /sdcard/list.m3u
        // becomes a file URI; the name is dropped in that case.
        if (UrlUtils.isUrl(url))
            startPlayer(activity, Uri.parse(url), name);
        else
            startPlayer(activity, Uri.fromFile(new File (url)), null);
    }

    private static Class<?> getActivityClass(Activity activity) {
        // The cast requires the application object to be an IptvApplication.
        return ((IptvApplication) activity.getApplication()).getMainActivityClass();
    }

    private static void startActivityCompat(Activity activity, Intent intent) {
        activity.startActivity(intent);
        // Below API 11 the enter and exit animations are applied explicitly right after the start.
        if (Build.VERSION.SDK_INT < 11)
            activity.overridePendingTransition(PrimaryResourceIds.enterAnimation, PrimaryResourceIds.exitAnimation);
    }
}
