/*
 * Writes per-channel logo and favorite preferences through the content resolver. Each call starts
 * a new named background thread that does the provider work, so callers never block and receive no
 * result or completion signal.
 */
package zak.iptv.playlist.common.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

public class ChannelPreferences {

    private static final String TAG = ChannelPreferences.class.getSimpleName();

    /**
     * Package-private so the worker threads can reach the resolver through their owner field.
     */
    final ContentResolver resolver;

    public ChannelPreferences(Context context) {
        this.resolver = context.getContentResolver();
    }

    public final void clearLogos() {
        new LogoClearThread(this, "clearLogos").start();
    }

    public final void setLogo(String channelName, Uri logoUri) {
        new LogoUpdateThread(this, "setLogo", logoUri, channelName).start();
    }

    public final void setFavorite(String channelName, boolean favorite) {
        new FavoriteUpdateThread(this, "setFavorite", favorite, channelName).start();
    }

}
