/*
 * Background worker that sets logo_uri to NULL in every channel preference row, keeping names and
 * favorite flags, so channels fall back to their playlist logos.
 */
package zak.iptv.playlist.common.provider;

import android.content.ContentValues;
import android.net.Uri;

final class LogoClearThread extends Thread {

    final ChannelPreferences owner;

    LogoClearThread(ChannelPreferences owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public final void run() {
        ContentValues values = new ContentValues();
            values.putNull("logo_uri");

        Uri contentUri = ChannelPreferencesContract.getContentUri();
            owner.resolver.update(contentUri, values, null, null);
    }

}
