/*
 * Test helper that starts the app under Robolectric the way Android would: it clears the app's
 * static singletons with reflection, creates every content provider the manifest declares, then
 * builds and sets up the launcher activity. start runs these steps in that order and idles the
 * main looper so work posted during startup has run before the activity is returned.
 * createProviders can also be called alone, as the EPG test does, to reach the providers through a
 * ContentResolver.
 */
package zak.iptv.playlist;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part of starting the app, as Android does it: the manifest's content providers are
 * created when the process starts, then the launcher activity is started, optionally with an
 * intent's action and data.
 */
public final class AppHost {

    private AppHost() {
    }

    @SuppressWarnings("unchecked")
    public static void createProviders() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The providers are read from the package's own manifest entry, so each one declared there
        // is built by class name and created with its ProviderInfo.
        for (ProviderInfo info : pm.getPackageInfo("zak.iptv.playlist", PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(info.name)).create(info);
        }
    }

    /**
     * A new process: the app's singletons start empty, as they do when Android starts the app.
     */
    public static void newProcess() throws Exception {
        String[][] singletons = {
                {"zak.iptv.playlist.common.permission.AppSettings", "instance"},
                {"zak.iptv.playlist.common.provider.PlaylistRepository", "instance"},
                {"zak.iptv.playlist.common.loader.DataLoader", "instance"},
                {"zak.iptv.playlist.common.image.IconLoader", "instance"},
                {"zak.iptv.playlist.common.image.IconLoader", "sharedPicasso"},
                {"zak.iptv.playlist.common.image.IconMapResolver", "instance"},
        };
        for (String[] singleton : singletons) {
            // Each pair names a class and its static field; a renamed class or field makes
            // Class.forName or getDeclaredField throw, which fails the test.
            java.lang.reflect.Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            // Static fields take null as the instance, so this clears the singleton for the next
            // start.
            field.set(null, null);
        }
    }

    public static Activity start(Intent intent) throws Exception {
        newProcess();
        createProviders();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("zak.iptv.playlist");
        // The first activity answering MAIN with the LAUNCHER category in this package is taken as
        // the one to start.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Intent start = intent == null ? main : intent;
        // A given intent keeps its action and data but is pointed at the launcher activity; the
        // caller's intent object is changed in place.
        start.setClassName("zak.iptv.playlist", launcher.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<Activity> activityClass = (Class<Activity>) Class.forName(launcher.activityInfo.name);
        // setup() drives the activity through create, start and resume; the idle after it runs
        // whatever those steps posted to the main looper.
        ActivityController<Activity> controller = Robolectric.buildActivity(activityClass, start).setup();
        ShadowLooper.shadowMainLooper().idle();
        return controller.get();
    }
}
