/*
 * Reads and writes rows of the TVG sources content provider through the content resolver. A single
 * URL is inserted as type 2 and playlist URLs as type 1, each enabled. replaceUrls deletes the
 * type 1 rows that match the playlist filter before bulk inserting the new list, so those two
 * steps must stay in that order.
 */
package zak.iptv.playlist.common.epg;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import ru.bellevio.android.tvg.util.SelectionBuilder;
import ru.bellevio.core.util.StringUtils;
import zak.iptv.playlist.common.provider.TvgSourcesContract;

/**
 * EPG sources utilities.
 *
 * 
 */
public final class PlaylistUrls {

	/**
	 * Adds a single TVG URL to the EPG source provider, returns its URI.
	 */
	public static Uri insertUrl(Context context, String url) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("type", 2);
		values.put("enabled", true);
		return context.getContentResolver().insert(TvgSourcesContract.getContentUri(), values);
	}

	/**
	 * Replaces playlist URLs for given playlist ID.
	 * 
	 * @param playlistId
	 *            Playlist ID, or a negative value to leave it unset
	 */
	public static void replaceUrls(Context context, String[] urls, long playlistId) {
		SelectionBuilder where = new SelectionBuilder();
		where.addWhere("type=?", String.valueOf(1));
		TvgSourcesContract.applyPlaylistFilter(where, playlistId);
		context.getContentResolver().delete(TvgSourcesContract.getContentUri(), where.getSelection(),
				where.getSelectionArgs());

		// An empty urls array still deletes the old rows and then bulk inserts nothing.
		ContentValues[] valuesArray = new ContentValues[urls.length];
		for (int i = 0; i < urls.length; ++i) {
			String url = urls[i];

			ContentValues values = new ContentValues();
			values.put("url", url);
			values.put("type", 1);
			values.put("enabled", true);
			// A negative ID leaves playlist_id out of the inserted row.
			if (playlistId >= 0)
				values.put("playlist_id", playlistId);

			valuesArray[i] = values;
		}

		context.getContentResolver().bulkInsert(TvgSourcesContract.getContentUri(), valuesArray);
	}

	/**
	 * Returns URLs which matches given query.
	 */
	public static String[] queryUrls(Context context, String selection, String[] selectionArgs) {
		Cursor cursor = null;

		try {
			cursor = context.getContentResolver().query(TvgSourcesContract.getContentUri(),
					new String[] { "url" }, selection, selectionArgs, null);
			// A missing cursor or a result with no rows returns StringUtils.EMPTY rather than
			// null.
			if (cursor == null || cursor.getCount() == 0)
				return StringUtils.EMPTY;

			List<String> urls = new ArrayList<String>(cursor.getCount());
			int column = cursor.getColumnIndex("url");
			while (cursor.moveToNext()) {
				urls.add(cursor.getString(column));
			}
			return urls.toArray(new String[urls.size()]);

		} finally {
			// The finally block closes the cursor on every path, including the early return.
			if (cursor != null)
				cursor.close();
		}
	}
}
