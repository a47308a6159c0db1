/*
 * Immutable record of one program. EpgManager.getPrograms builds one per channel, and
 * ScheduleSource fills collections with them.
 */
package ru.bellevio.schedule.index;

import ru.bellevio.lib.epg.EpgProgram;
import ru.bellevio.playlist.PlaylistEntry;

/**
 * One program of a channel, with its start and end in UTC ms.
 */
public final class ScheduleEntry implements EpgProgram {
    private final PlaylistEntry channel;
    private final long startTime;
    private final long endTime;
    private final String title;

    public ScheduleEntry(final PlaylistEntry channel, final long startTime, final long endTime, final String title) {
        this.channel = channel;
        this.startTime = startTime;
        this.endTime = endTime;
        this.title = title;
    }

    @Override
    public final PlaylistEntry getChannel() { return channel; }

    @Override
    public final long getStartTime() { return startTime; }

    @Override
    public final long getEndTime() { return endTime; }

    @Override
    public final String getTitle() { return title; }

    /**
     * The share of the program that has passed at now, from 0 to 1000.
     */
    @Override
    public final int getProgress(final long now) {
        if (now <= startTime) return 0;
        // A zero or negative length counts as finished, which also avoids dividing by zero.
        if (now >= endTime || endTime <= startTime) return 1000;
        // Multiplying before dividing keeps precision: start 0, end 3600000 and now 900000 give
        // 250. The math is done in long, and the cast only narrows a value between 0 and 1000.
        return (int) ((now - startTime) * 1000 / (endTime - startTime));
    }
}
