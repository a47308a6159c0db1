/*
 * Lazily created singleton holding the application content resolver and the playlists URI. Each
 * delete, update or save request goes to a new named thread that reads these package-private
 * fields, so calls return at once.
 */
package zak.iptv.playlist.common.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import ru.bellevio.core.util.StringUtils;

public class PlaylistRepository {

    private static PlaylistRepository instance = null;

    final String TAG = PlaylistRepository.class.getSimpleName();

    final ContentResolver resolver;

    /**
     * Built once at construction, so a provider must already have set the authority by then.
     */
    final Uri playlistsUri = PlaylistsContract.getContentUri();

    private PlaylistRepository(Context context) {
        this.resolver = context.getContentResolver();
    }

    public static String resolvePlaylistName(String url, String name) {
        if (StringUtils.isEmpty(name)) {
            Uri uri = Uri.parse(url);
            name = uri.getLastPathSegment();

            if (StringUtils.isEmpty(name)) {
                final String host = uri.getHost();
                name = host != null ? host : "";
            }
        }

        return name;
    }

    public static PlaylistRepository getInstance(Context context) {
        if (instance == null) {
            instance = new PlaylistRepository(context.getApplicationContext());
        }
        return instance;
    }

    public final void deletePlaylist(long id) {
        new DeletePlaylistThread(this, "deletePlaylist", id).start();
    }

    public final void updatePlaylist(long id, String url, String name) {
        new UpdatePlaylistThread(this, "updatePlaylist", id, url, name).start();
    }

    public final void saveRecentPlaylist(String url, String name, int maxHistorySize) {
        new SaveRecentPlaylistThread(this, "saveRecentPlaylist", url, name, maxHistorySize).start();
    }
}
