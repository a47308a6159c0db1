/*
 * Imports guide archives for a list of source URLs through the content provider. For each URL,
 * loadSources finds or creates the sources row and opens the download. It records the
 * Last-Modified time on the SourceInfo, then hands the stream to ProgramLoader with the TvgIndex
 * of wanted channels. When the SourceInfo reports a change, its row is written back. CacheNotifier
 * listeners are told once, after all URLs, if any row changed.
 */
package ru.bellevio.android.tvg;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import ru.bellevio.android.tvg.provider.SourcesUri;
import ru.bellevio.core.schedule.index.TvgIndex;
import ru.bellevio.core.util.IoUtils;
import ru.bellevio.core.util.Logger;

/**
 * Downloads JTV guide archives and imports the channels of a playlist from them into tvg.db.
 */
public final class TvgLoader {
    private static final String TAG = TvgLoader.class.getSimpleName();

    private final Context context;
    private final TvgIndex index;

    public TvgLoader(final Context context, final TvgIndex index) {
        this.context = context;
        this.index = index;
    }

    /**
     * Imports each source in turn; one that fails is logged and left as it was stored.
     */
    public final void loadSources(final String[] urls) {
        final ContentResolver resolver = context.getContentResolver();
        // Set by any source whose row was rewritten. A failed URL does not stop the ones after it.
        boolean changed = false;
        for (final String url : urls) {
            BufferedInputStream stream = null;
            try {
                final SourceInfo source = findSource(resolver, url);
                final URLConnection connection = IoUtils.openConnection(new URL(url));
                stream = IoUtils.buffer(connection.getInputStream());
                // The stored time zone and lang are kept, and only the Last-Modified value is new.
                // URLConnection gives 0 when the server sends no such header.
                source.update(connection.getLastModified(), source.getTimeZone(), source.getLang());

                // One scratch folder under the app cache is shared by all sources. mkdirs
                // returning false because the folder already exists is ignored.
                final File workDir = new File(context.getCacheDir(), "tvg-import");
                workDir.mkdirs();
                // The import reads from the open stream, which the finally block closes whether
                // the import succeeds or throws.
                new ProgramLoader(resolver, index, source, workDir).importStream(stream);

                // Only a changed SourceInfo is written back, and only that sets the flag that
                // notifies listeners.
                if (source.isChanged()) {
                    final ContentValues values = new ContentValues();
                    values.put("last_modified", source.getLastModified());
                    values.put("time_zone", source.getTimeZone());
                    values.put("lang", source.getLang());
                    resolver.update(ContentUris.withAppendedId(SourcesUri.getSourcesUri(), source.getId()), values, null, null);
                    changed = true;
                }
            } catch (final IOException e) {
                // A malformed URL also lands here, since MalformedURLException is an IOException.
                // Exceptions of other types leave the loop.
                Logger.getInstance().error(TAG, "Failed to load TV guide " + url, e);
            } finally {
                IoUtils.closeQuietly(stream);
            }
        }
        if (changed) {
            CacheNotifier.notifyInvalidated();
        }
    }

    /**
     * The stored row of a source URL, made when there is none.
     */
    static SourceInfo findSource(final ContentResolver resolver, final String url) {
        final Uri uri = SourcesUri.getSourcesUri();
        // The URL is matched as an exact string, and the columns are read by position in this
        // order.
        final Cursor cursor = resolver.query(uri, new String[] {"_id", "last_modified", "time_zone", "lang"},
                "url=?", new String[] {url}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return new SourceInfo(cursor.getLong(0), cursor.getLong(1), cursor.getInt(2), cursor.getString(3));
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        // With no row yet, one is inserted with last_modified 0, and its new id is parsed from the
        // returned URI.
        final ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("last_modified", 0L);
        final long id = ContentUris.parseId(resolver.insert(uri, values));
        // The new SourceInfo gets time zone 1 and lang null, neither of which is written into the
        // inserted row.
        return new SourceInfo(id, 0L, 1, null);
    }
}
