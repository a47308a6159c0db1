/*
 * Base class for importers that load one source's programs into the content provider. The
 * constructor loads this source's page rows keyed by string id, along with its stored
 * channel-name-to-page-id map. importStream first checks whether the source or the enabled filters
 * differ from what is stored, and returns without reading the stream when nothing does. Otherwise,
 * inside one provider transaction, it runs the subclass's parseStream and then flushes buffered
 * programs, page settings and channel names in that order. During parsing, subclasses use
 * getOrCreatePage, rememberChannel, addToClearList and addProgram.
 */
package ru.bellevio.android.tvg;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.LongSparseArray;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.bellevio.android.tvg.provider.ChannelIdentifiersUri;
import ru.bellevio.android.tvg.provider.ChannelNamesUri;
import ru.bellevio.android.tvg.provider.ProgramsContract;
import ru.bellevio.android.tvg.provider.TvgProvider;
import ru.bellevio.android.tvg.provider.TvgTransaction;
import ru.bellevio.android.tvg.util.SqlUtils;
import ru.bellevio.core.schedule.index.Validator;
import ru.bellevio.core.util.StringUtils;

abstract class StreamImporter {
    /**
     * Program rows wait here until the 1000 slots are full or the import ends, then go in one
     * bulkInsert.
     */
    private ContentValues[] pendingValues = new ContentValues[1000];
    private int pendingCount = 0;
    /**
     * Pages whose existing programs are deleted at the next addProgram call, before any new row is
     * queued.
     */
    private final ArrayList<PageInfo> channelsToClear = new ArrayList<PageInfo>();
    /**
     * Insertion order is kept so name rows are written in the order the channels were seen.
     */
    private final Map<String, Long> channelIds = new LinkedHashMap<String, Long>();
    private final ContentResolver resolver;
    private final Validator validator;
    private final Uri pagesUri;
    private final SourceInfo source;
    private final Map<String, PageInfo> pages;
    /**
     * Maps a channel name to its channel_identifiers row id, as stored before this import.
     */
    private final Map<String, Long> storedChannelIds;

    protected StreamImporter(ContentResolver contentResolver, Validator validator, SourceInfo sourceInfo) {
        resolver = contentResolver;
        this.validator = validator;
        pagesUri = ChannelIdentifiersUri.getChannelIdentifiersUri();
        source = sourceInfo;
        pages = loadPages(contentResolver, sourceInfo.getId());
        storedChannelIds = loadChannels(contentResolver, sourceInfo.getId());
    }

    /**
     * Returns an empty map when the query yields no cursor. If a string id repeats, the later row
     * wins.
     */
    private static Map<String, PageInfo> loadPages(ContentResolver resolver, long sourceId) {
        Map<String, PageInfo> pages = new HashMap<String, PageInfo>();
        Cursor cursor = null;

        try {
            String[] columns = new String[] {
                    "_id", "string_id", "last_modified", "time_zone", "lang"
            };
            Uri uri = ChannelIdentifiersUri.getChannelIdentifiersUri();
            String selection = "source_id=?";
            String[] selectionArgs = new String[] { String.valueOf(sourceId) };
            cursor = resolver.query(uri, columns, selection, selectionArgs, null);
            if (cursor != null) {
                int columnId = cursor.getColumnIndex("_id");
                int columnStringId = cursor.getColumnIndex("string_id");
                int columnLastModified = cursor.getColumnIndex("last_modified");
                int columnTimeZone = cursor.getColumnIndex("time_zone");
                int columnLang = cursor.getColumnIndex("lang");

                while(cursor.moveToNext()) {
                    long id = cursor.getLong(columnId);
                    String stringId = cursor.getString(columnStringId);
                    long lastModified = cursor.getLong(columnLastModified);
                    int timeZone = cursor.getInt(columnTimeZone);
                    String lang = cursor.getString(columnLang);
                    PageInfo pageInfo = new PageInfo(id, lastModified, timeZone, lang);
                    pages.put(stringId, pageInfo);
                }
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return pages;
    }

    /**
     * Maps each name row of this source's channels to its page id. If a name repeats, the later
     * row wins.
     */
    private static Map<String, Long> loadChannels(ContentResolver resolver, long sourceId) {
        Map<String, Long> channels = new HashMap<String, Long>();
        Cursor cursor = null;

        try {
            String[] columns = new String[] {"name", "channel_id"};
            Uri uri = ChannelNamesUri.getChannelNamesUri();
            String selection = "channel_id IN (SELECT _id FROM channel_identifiers WHERE source_id=?)";
            String[] selectionArgs = new String[] { String.valueOf(sourceId) };
            cursor = resolver.query(uri, columns, selection, selectionArgs, null);
            if (cursor != null) {
                int columnName = cursor.getColumnIndex("name");
                int columnChannelId = cursor.getColumnIndex("channel_id");

                while(cursor.moveToNext()) {
                    String name = cursor.getString(columnName);
                    long channelId = cursor.getLong(columnChannelId);
                    channels.put(name, channelId);
                }
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return channels;
    }

    /**
     * Only pages marked by updateFrom are written, all with the source's current settings, in one
     * UPDATE over their ids. With none marked, no query runs.
     */
    private void flushLastModified() {
        ArrayList<PageInfo> list = new ArrayList<PageInfo>();
        Iterator<PageInfo> iterator = pages.values().iterator();

        PageInfo pageInfo;

        while(iterator.hasNext()) {
            pageInfo = iterator.next();
            if (pageInfo.isChanged()) {
                list.add(pageInfo);
            }
        }

        if (list.size() > 0) {
            ContentValues values = new ContentValues();
            values.put("last_modified", this.source.getLastModified());
            values.put("time_zone", this.source.getTimeZone());
            values.put("lang", this.source.getLang());
            long[] ids = new long[list.size()];

            for(int i = 0; i < ids.length; ++i) {
                pageInfo = list.get(i);
                ids[i] = pageInfo.getId();
            }

            SqlUtils.updateWhereIn(this.resolver, this.pagesUri, values, "_id", ids);
        }
    }

    private void flushChannels() {
        // The name table is rewritten only when channels were remembered and the set differs from
        // the stored one. Since rememberChannel records only when the source has changed, an
        // unchanged source leaves the table alone.
        if (!this.channelIds.isEmpty() && !this.storedChannelIds.equals(this.channelIds)) {
            Uri uri = ChannelNamesUri.getChannelNamesUri();
            String where = "channel_id IN (SELECT _id FROM channel_identifiers WHERE source_id=?)";
            // Deletes every name row of this source's channels, not just the changed ones, and
            // then inserts the whole remembered map.
            this.resolver.delete(uri, where, new String[] { String.valueOf(this.source.getId()) });

            ContentValues[] values = new ContentValues[this.channelIds.size()];
            int i = 0;

            for(Iterator<Map.Entry<String, Long>> iterator = this.channelIds.entrySet().iterator(); iterator.hasNext(); ++i) {
                Map.Entry<String, Long> entry = iterator.next();
                ContentValues v = new ContentValues();
                v.put("name", entry.getKey());
                v.put("channel_id", entry.getValue());
                values[i] = v;
            }

            this.resolver.bulkInsert(uri, values);
        }
    }

    /**
     * A full buffer is passed as it is. A partial one is copied to an exact-size array so no null
     * slots reach bulkInsert; for example, 250 queued rows become a 250-element array.
     */
    private void flushPending() {
        if (this.pendingCount == this.pendingValues.length) {
            this.resolver.bulkInsert(ProgramsContract.getProgramsUri(), this.pendingValues);
        } else if (this.pendingCount > 0) {
            ContentValues[] sublist = new ContentValues[this.pendingCount];
            System.arraycopy(this.pendingValues, 0, sublist, 0, this.pendingCount);
            this.resolver.bulkInsert(ProgramsContract.getProgramsUri(), sublist);
        }

        this.pendingCount = 0;
        // Clearing the slots drops the references to the rows just sent.
        Arrays.fill(this.pendingValues, null);
    }
    /**
     * Creates and inserts a missing page row right away, which is why importStream opens the
     * transaction before parsing.
     */
    protected final PageInfo getOrCreatePage(String stringId) {
        PageInfo info = this.pages.get(stringId);
        if (info == null) {
            ContentValues values = new ContentValues();
            values.put("string_id", stringId);
            values.put("source_id", this.source.getId());
            // The new page starts with time 0, time zone 0 and no language, so it will not match a
            // source with a nonzero time.
            values.put("last_modified", 0L);
            Uri uri = this.resolver.insert(this.pagesUri, values);
            long id = ContentUris.parseId(uri);
            info = new PageInfo(id, 0L, 0, null);
            this.pages.put(stringId, info);
        }
        return info;
    }
    protected final SourceInfo getSource() {
        return this.source;
    }
    protected final void addProgram(long channelId, long startTime, long endTime, String title, String subtitle, String description, String icon, List categories) {
        // A program without a title is dropped silently and never queued.
        if (title == null)
            return;

        // Deletion runs only here, so a page must be queued with addToClearList before its
        // programs are added. Rows for that channel already sitting in the buffer would be
        // inserted later and survive the delete.
        if (!channelsToClear.isEmpty()) {
            // fetch channel ids from PageInfo list
            long[] channelIds = new long [channelsToClear.size()];

            for (int i = 0; i < channelIds.length; i++) {
                channelIds[i] = channelsToClear.get(i).getId();
            }

            Uri programUri = ProgramsContract.getProgramsUri();

            // break into smaller chunks for SQL + delete
            for (int start = 0; start < channelIds.length; start += 999) {
                // at most 999 ids per statement
                int limit = Math.min(channelIds.length - start, 999);
                // With 2500 ids the chunks hold 999, 999 and 502, which keeps each DELETE within
                // SQLite's default limit of 999 bound parameters.
                String[] channelIdPart = new String[limit];

                for (int i = 0; i < limit; i++) {
                    channelIdPart[i] = String.valueOf(channelIds[start + i]);
                }

                String selection = "channel_id IN (" + SqlUtils.makePlaceholders(limit) + ")";
                resolver.delete(programUri, selection, channelIdPart);
            }

            // Emptied so the delete runs once for each group of queued pages.
            channelsToClear.clear();
        }

        ContentValues values = new ContentValues();
        values.put("channel_id", channelId);
        values.put("start_time", startTime);
        values.put("end_time", endTime);
        values.put("title", title);

        // Empty optional values are left out of the row rather than stored as empty strings.
        if (!StringUtils.isEmpty(subtitle)) {
            values.put("subtitle", subtitle);
        }

        if (!StringUtils.isEmpty(description)) {
            values.put("description", description);
        }

        if (!StringUtils.isEmpty(icon)) {
            values.put("icon", icon);
        }

        if (categories != null && !categories.isEmpty()) {
            values.put("categories", ProgramsContract.join(categories));
        }

        // add current value to the end of array
        pendingValues[pendingCount++] = values;

        // end of array reached. flush it.
        if (pendingCount == pendingValues.length) {
            // Each flush resets pendingCount to 0, so the next program goes into slot 0.
            flushPending();
        }
    }
    protected abstract void parseStream(BufferedInputStream bin) throws IOException;

    /**
     * Records the name-to-page mapping only when the source has changed, because flushChannels
     * writes this map.
     */
    protected final void rememberChannel(String channelStringId, PageInfo pageInfo) {
        if (source.isChanged()) {
            channelIds.put(channelStringId, pageInfo.getId());
        }
    }
    /**
     * Marking the page changed here also makes it match the source, and flushLastModified later
     * writes those settings to its row.
     */
    protected final void addToClearList(PageInfo pageInfo) {
        channelsToClear.add(pageInfo);
        pageInfo.updateFrom(source);
    }
    /**
     * The stream is skipped only when the source is unchanged, every enabled page matches the
     * source, and every enabled stored channel name points to a loaded page that matches it.
     */
    public final void importStream(BufferedInputStream bin) throws IOException {
        SourceInfo sourceInfo = source;
        boolean unchanged = false;
        // if source has not changed
        if (!sourceInfo.isChanged()) {
            unchanged = true;

            // check whether page filters have changed
            for (Map.Entry<String, PageInfo> page : pages.entrySet()) {
                if (isPageEnabled(page.getKey()) &&
                        !page.getValue().matchesSource(sourceInfo)) {
                    unchanged = false;
                    break;
                }
            }

            if (unchanged) {
                // Indexes pages by row id so each stored name's page id can be resolved.
                LongSparseArray<PageInfo> pagesByChannelId = new LongSparseArray<PageInfo>();

                for (PageInfo pageInfo : pages.values()) {
                    pagesByChannelId.put(pageInfo.getId(), pageInfo);
                }

                // check whether channel filters have changed
                for (Map.Entry<String, Long> entry : storedChannelIds.entrySet()) {
                    String channelStringId = entry.getKey();

                    if (isChannelEnabled(channelStringId)) {
                        // A name whose page id was not among the loaded pages also forces a full
                        // import.
                        PageInfo pageInfo = pagesByChannelId.get(entry.getValue());

                        // if pageInfo is null or it's source does not match current source then
                        // we need to update DB anyway.
                        if (pageInfo == null || !pageInfo.matchesSource(sourceInfo)) {
                            unchanged = false;
                            break;
                        }
                    }
                }
            }
        }

        if (!unchanged) {
            // The provider must be the local TvgProvider, since the cast needs its transaction
            // object.
            ContentProviderClient client =
                    resolver.acquireContentProviderClient(TvgProvider.getAuthority());
            TvgTransaction transaction =
                    ((TvgProvider) client.getLocalContentProvider()).getTransaction();

            try {
                // we should start the transaction here because
                // page identifiers are written directly into DB
                transaction.beginTransaction();
                // Order matters here. Parsing fills the buffer and marks pages, the last partial
                // batch is flushed, then page settings and names are written. If any step throws,
                // setTransactionSuccessful is not reached before endTransaction.
                parseStream(bin);
                flushPending();
                flushLastModified();
                flushChannels();
                transaction.setTransactionSuccessful();
            } finally {
                transaction.endTransaction();
                client.release();
            }
        }
    }
    /**
     * Both filter checks delegate to the validator that was passed to the constructor.
     */
    protected final boolean isChannelEnabled(String name) {
        return validator.isChannelEnabled(name);
    }
    protected final boolean isPageEnabled(String name) {
        return validator.isPageEnabled(name);
    }
}
