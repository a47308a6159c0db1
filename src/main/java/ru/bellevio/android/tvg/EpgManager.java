/*
 * Links playlist channels to channel rows of the stored guide and reads the program airing now on
 * each of them. setSources rewrites the actual_sources table and clears the per-channel cache.
 * Every lookup query filters by that table through the ACTUAL subselect. findChannelId fills the
 * cache on first use, and getPrograms relies on it, moving the query time back by the tvg-shift
 * and the result times forward. One instance serves the application context, and it is rebuilt
 * only when that context object differs.
 */
package ru.bellevio.android.tvg;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import ru.bellevio.android.tvg.provider.ActualSourcesUri;
import ru.bellevio.android.tvg.provider.ChannelIdentifiersUri;
import ru.bellevio.android.tvg.provider.ChannelNamesUri;
import ru.bellevio.android.tvg.provider.ProgramsContract;
import ru.bellevio.lib.epg.EpgProgram;
import ru.bellevio.playlist.PlaylistEntry;
import ru.bellevio.schedule.index.ScheduleEntry;

/**
 * Finds the guide of playlist channels among the current sources (actual_sources), in the order
 * the sources were set.
 */
public final class EpgManager {
    /**
     * Subselect appended after a source_id column in the queries below, so only sources listed by
     * setSources can match.
     */
    private static final String ACTUAL = " IN (SELECT source_id FROM actual_sources)";
    private static EpgManager instance;

    private final Context context;
    private final ContentResolver resolver;
    /**
     * Caches lookup results, including null for a channel with no guide, so a miss is not queried
     * again until reset. Keys depend on PlaylistEntry equality and hashing.
     */
    private final Map<PlaylistEntry, Long> channelIds = new HashMap<PlaylistEntry, Long>();

    private EpgManager(final Context context) {
        this.context = context;
        resolver = context.getContentResolver();
    }

    public static synchronized EpgManager getInstance(final Context context) {
        // Only the application context is kept. A new instance, with an empty cache, replaces the
        // old one only when that context object changes.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new EpgManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Forgets the channel ids found so far.
     */
    public final synchronized void reset() {
        channelIds.clear();
    }

    /**
     * Makes these source URLs the current ones.
     */
    public final void setSources(final String[] urls) {
        // Every current row is deleted first, so the new list replaces the old one rather than
        // adding to it. findSource inserts a sources row for an unknown URL, which gives each URL
        // an id.
        resolver.delete(ActualSourcesUri.getActualSourcesUri(), null, null);
        for (final String url : urls) {
            final ContentValues values = new ContentValues();
            values.put("source_id", TvgLoader.findSource(resolver, url).getId());
            resolver.insert(ActualSourcesUri.getActualSourcesUri(), values);
        }
        // The cached ids were found against the old source list, so they are dropped.
        reset();
    }

    /**
     * The channel_identifiers id of the channel's guide: by tvg id, else by tvg name; null when
     * no current source has it.
     */
    public final synchronized Long findChannelId(final PlaylistEntry channel) {
        // containsKey is used rather than a null check on get, so a cached null is returned
        // without a new query.
        if (channelIds.containsKey(channel)) {
            return channelIds.get(channel);
        }
        Long id = null;
        if (channel.getTvgId() != null) {
            // The tvg id is compared without regard to case (COLLATE NOCASE), and its source must
            // be current.
            id = queryId(ChannelIdentifiersUri.getChannelIdentifiersUri(), "_id",
                    "string_id=? COLLATE NOCASE AND source_id" + ACTUAL, channel.getTvgId());
        }
        if (id == null && channel.getTvgName() != null) {
            // This runs only when the id found nothing. A channel_names row points at a
            // channel_identifiers row through channel_id, and that row's source must be current.
            id = queryId(ChannelNamesUri.getChannelNamesUri(), "channel_id",
                    "name=? AND channel_id IN (SELECT _id FROM channel_identifiers WHERE source_id" + ACTUAL + ")",
                    channel.getTvgName());
        }
        channelIds.put(channel, id);
        return id;
    }

    private Long queryId(final android.net.Uri uri, final String column, final String selection, final String value) {
        final Cursor cursor = resolver.query(uri, new String[] {column}, selection, new String[] {value}, "_id");
        try {
            // Rows are sorted by _id, so the lowest id wins when several sources match. The result
            // is null when the cursor is null or empty.
            return cursor != null && cursor.moveToFirst() ? Long.valueOf(cursor.getLong(0)) : null;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * The channel's tvg-shift in ms.
     */
    public final long getTimeShift(final PlaylistEntry channel) {
        // tvg-shift counts hours: a shift of 3 gives 10800000 ms.
        return 3600000L * channel.getTvgShift();
    }

    /**
     * The program airing at now on each channel that has one, times shifted by the channel's
     * tvg-shift.
     */
    public final Collection<EpgProgram> getPrograms(final Set<PlaylistEntry> channels, final long now) {
        final Collection<EpgProgram> programs = new ArrayList<EpgProgram>();
        for (final PlaylistEntry channel : channels) {
            final Long id = findChannelId(channel);
            if (id == null) {
                continue;
            }
            final long shift = getTimeShift(channel);
            // Stored times are unshifted, so the query time is moved back by the shift. With now
            // at 20:00 and a 2 h shift, the query asks for 18:00, and a stored 17:30–18:30 program
            // is returned as 19:30–20:30.
            final String time = String.valueOf(now - shift);
            final Cursor cursor = resolver.query(ProgramsContract.getProgramsUri(),
                    new String[] {"start_time", "end_time", "title"},
                    "channel_id=? AND start_time<=? AND end_time>?", new String[] {id.toString(), time, time},
                    "start_time DESC");
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    programs.add(new ScheduleEntry(channel, cursor.getLong(0) + shift, cursor.getLong(1) + shift,
                            cursor.getString(2)));
                }
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        return programs;
    }
}
