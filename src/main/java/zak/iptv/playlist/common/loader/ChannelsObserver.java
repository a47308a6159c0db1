package zak.iptv.playlist.common.loader;

import android.database.ContentObserver;
import android.os.Handler;

import zak.iptv.playlist.common.provider.PlaylistsContract;

/**
 * {@link ContentObserver} to watch the changes in the TVG sources and drop the current EPG loader.
 */
final class ChannelsObserver extends ContentObserver {
    public ChannelsObserver() {
        super(new Handler());
    }

    /**
     * Acts only when an EPG loader exists; dropping it makes the next playlist result build a new
     * one, and observers of the playlists URI are notified.
     */
    @Override
    public final void onChange(final boolean selfChange) {
        final DataLoader dataLoader = DataLoader.peek();
        if (dataLoader != null && dataLoader.epgLoader != null) {
            dataLoader.epgLoader = null;
            dataLoader.context.getContentResolver().notifyChange(PlaylistsContract.getContentUri(), null);
        }
    }
}
