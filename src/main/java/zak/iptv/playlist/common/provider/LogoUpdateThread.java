/*
 * Background worker that stores a custom logo for one channel name. It updates the matching
 * preference row and inserts a new row only when the update matched none.
 */
package zak.iptv.playlist.common.provider;

import android.content.ContentValues;
import android.net.Uri;

final class LogoUpdateThread extends Thread {

    final ChannelPreferences owner;
    private final Uri uri;
    private final String channelName;

    LogoUpdateThread(ChannelPreferences owner, String name, Uri uri, String channelName) {
        super(name);
        this.owner = owner;
        this.uri = uri;
        this.channelName = channelName;
    }

    @Override
    public final void run() {
        ContentValues values = new ContentValues();
        // uri must be non-null. Its string form is what the channels query later returns as logo.
        values.put("logo_uri", uri.toString());

        Uri contentUri = ChannelPreferencesContract.getContentUri();
        if (owner.resolver.update(contentUri, values, "channel_name=?", new String[] { channelName }) == 0) {
            values.put("channel_name", channelName);
            owner.resolver.insert(contentUri, values);
        }
    }

}
