/*
 * Turns a sorted array of start times into schedule entries for a channel, and leaves the reading
 * of each entry's title to a subclass. A call finds the entry in effect at the requested time,
 * then walks forward, using each next start time as the current entry's end. The channel's hour
 * shift is applied both to the search and to the times that are emitted.
 */
package ru.bellevio.schedule.index;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;

import ru.bellevio.playlist.PlaylistEntry;
import ru.bellevio.core.util.Logger;

public abstract class ScheduleLoader implements ScheduleSource
{
    private static final String TAG = ScheduleLoader.class.getSimpleName();
    /**
     * Start times in ascending order, which Arrays.binarySearch needs; indexes into this array are
     * also the indexes passed to readText.
     */
    private final long[] offsets;

    public ScheduleLoader(long[] offsets)
    {
        this.offsets = offsets;
    }

    /**
     * Returns -1 past either end, and the loop below uses that as its stop marker after the last
     * entry.
     */
    private long getOffset(int i)
    {
        if (i >= 0 && i < offsets.length)
            return offsets[i];

        return -1;
    }

    @Override
    public void collectEntries(Collection collection, PlaylistEntry channel, long start, int limit)
    {
        try {
            // channel shift is given in hours
            long offset = 3600000L * channel.getTvgShift();

            int i = 0;
            if (start > 0)
            {
                // The search uses the unshifted start because the stored times have no shift. E.g.
                // offsets {100, 200, 300} and a key of 250 give -3, so ~(-3) - 1 = 1, the entry
                // starting at 200, which is the one in effect at 250.
                i = Arrays.binarySearch(offsets, start - offset);
                if (i < 0)
                    i = ~i - 1;

                // A key before the first start gives ~i == 0 and so -1; the walk then begins at
                // the first entry instead.
                if (i < 0)
                    i = 0;
            }

            // With fewer than two start times, or when the search lands on the last entry, nothing
            // is added.
            if (i < offsets.length - 1)
            {
                // A negative limit means no limit.
                if (limit < 0)
                    limit = Integer.MAX_VALUE;

                long prevOffset = getOffset(i);
                for (int index = i; prevOffset != -1 && (index - i) < limit; index++)
                {
                    String title = readText(index);
                    long nextOffset = getOffset(index + 1);
                    collection.add(new ScheduleEntry(channel, prevOffset + offset, nextOffset + offset, title));
                    prevOffset = nextOffset;
                }
            }
        } catch (IOException e) {
            Logger.getInstance().error(TAG, "Failed to read schedule for channel " + channel, e);
        }
    }

    protected abstract String readText(int index) throws IOException;
}
