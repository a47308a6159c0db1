/*
 * A program of a channel's guide, with start and end times and a progress value. ScheduleEntry
 * implements it.
 */
package ru.bellevio.lib.epg;

import ru.bellevio.playlist.PlaylistEntry;

/**
 * A program of a channel's TV guide.
 */
public interface EpgProgram {
    PlaylistEntry getChannel();

    long getStartTime();

    long getEndTime();

    /**
     * From 0 at the start to 1000 at the end.
     */
    int getProgress(long now);

    CharSequence getTitle();
}
