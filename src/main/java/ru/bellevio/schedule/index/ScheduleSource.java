/*
 * Adds a channel's programs to a raw collection. ScheduleMap calls it with start 0 and limit -1 to
 * get all of them.
 */
package ru.bellevio.schedule.index;

import java.util.Collection;

import ru.bellevio.playlist.PlaylistEntry;

/**
 * A channel's schedule: adds to collection the programs from the one airing at start onward, at
 * most limit of them (a negative limit means all).
 */
public interface ScheduleSource {
    void collectEntries(Collection collection, PlaylistEntry channel, long start, int limit);
}
