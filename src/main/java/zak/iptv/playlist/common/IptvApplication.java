/*
 * Application base that applies a locale from LocaleUtils at startup and again after every
 * configuration change. Subclasses name the main, settings and playlists activity classes. A null
 * locale from LocaleUtils leaves the system locale as it is.
 */
package zak.iptv.playlist.common;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import zak.iptv.playlist.common.permission.LocaleUtils;

public abstract class IptvApplication extends Application {
    private Locale locale;

    /**
     * Casts the activity's application, so the manifest must name an IptvApplication subclass or a
     * ClassCastException follows.
     */
    public static IptvApplication from(Activity activity) {
        return (IptvApplication) activity.getApplication();
    }

    private void applyLocale(final Configuration config, Locale locale) {
        // setDefault changes the process-wide default too, so formatting outside of resources also
        // follows the app locale.
        Locale.setDefault(locale);
        config.locale = this.locale;
        Resources resources = getResources();
        //noinspection deprecation
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Skipped when startup found no locale. A copy of newConfig is changed, not the object
        // that was passed in.
        if (locale != null) {
            // reapply the app locale over the new configuration
            applyLocale(new Configuration(newConfig), locale);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locale = LocaleUtils.getCurrentLocale(this);
        if (locale != null) {
            applyLocale(getResources().getConfiguration(), locale);
        }
    }

    public abstract Class getMainActivityClass();

    public abstract Class getSettingsActivityClass();

    public abstract Class getPlaylistsActivityClass();
}
