/*
 * Column names for playlists; only the inherited BaseColumns constants.
 */
package zak.iptv.playlist.common.provider;

import android.provider.BaseColumns;

interface PlaylistsColumns extends BaseColumns {

}
