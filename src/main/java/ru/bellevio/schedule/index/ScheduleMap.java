/*
 * Finds a channel's ScheduleSource in a raw map keyed by tvg name and asks it for the channel's
 * whole schedule.
 */
package ru.bellevio.schedule.index;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.bellevio.playlist.PlaylistEntry;

/**
 * The stored schedules of an archive, by channel id.
 */
public final class ScheduleMap {
    /**
     * Reads a whole schedule, with its data file loaded into memory.
     */
    public static final int IN_MEMORY_LIMIT = -1;

    /**
     * Raw map: values are cast to ScheduleSource on read, so a value of another type fails with
     * ClassCastException in get.
     */
    private final Map loaders;

    public ScheduleMap(final Map loaders) {
        this.loaders = loaders;
    }

    /**
     * Every program of the channel whose tvg-name is its id; empty when it has none.
     */
    public final List<ScheduleEntry> get(final PlaylistEntry channel) {
        final List<ScheduleEntry> entries = new ArrayList<ScheduleEntry>();
        final ScheduleSource source = (ScheduleSource) loaders.get(channel.getTvgName());
        if (source != null) {
            // Start 0 with a negative limit asks for every program from the first one on.
            source.collectEntries(entries, channel, 0, IN_MEMORY_LIMIT);
        }
        return entries;
    }
}
