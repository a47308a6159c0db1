/*
 * Gives one channel's schedule from a pair of files: the small index file is read fully into
 * memory when the loader is opened, while the large data file is opened again on each
 * collectEntries call. The index supplies the start times held by ScheduleLoader and, for each
 * entry, a byte position in the data file. During a collect call a PdtReader over the data file is
 * kept in a field so that readText can fetch each title by its position, and the reader is closed
 * once the call ends.
 */
package ru.bellevio.schedule.index;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import ru.bellevio.io.ByteArrayReader;
import ru.bellevio.io.ByteReader;
import ru.bellevio.io.FileByteReader;
import ru.bellevio.playlist.PlaylistEntry;
import ru.bellevio.core.util.IoUtils;
import ru.bellevio.core.util.Logger;

public class IndexedScheduleLoader extends ScheduleLoader {

    private static final String TAG = IndexedScheduleLoader.class.getSimpleName();
    /**
     * Byte position in the data file of each schedule entry's text, in the same order as the start
     * times passed to the superclass.
     */
    private final int[] positions;
    private final File dataFile;
    /**
     * Set only while collectEntries runs and null otherwise, so readText works only when called
     * from within a collect call.
     */
    private PdtReader pdtReader;

    private IndexedScheduleLoader(long[] offsets, int[] positions, File file)
    {
        super(offsets);
        this.positions = positions;
        this.dataFile = file;
    }

    static File pdtFile(File dir, String channelId)
    {
        return new File(dir, channelId + PdtReader.EXTENSION);
    }

    /**
     * The whole index is parsed now, but the data file is only stored here; nothing checks that it
     * exists until entries are collected.
     */
    public static IndexedScheduleLoader open(File ndx, File pdt) throws IOException
    {
        NdxIndex index = NdxReader.read(new ByteArrayReader(IoUtils.readFully(ndx)));
        return new IndexedScheduleLoader(index.getTimes(), index.getPositions(), pdt);
    }

    static File ndxFile(File dir, String channelId)
    {
        return new File(dir, channelId + NdxReader.EXTENSION);
    }

    @Override
    protected final String readText(int index) throws IOException
    {
        // Maps the schedule index to the data file offset that was recorded for it in the index
        // file.
        int position = positions[index];
        return pdtReader.readText(position);
    }

    @Override
    public final synchronized void collectEntries(Collection collection, PlaylistEntry channel, long start, int limit)
    {
        try
        {
            // for this limit the whole data file is loaded into memory
            ByteReader source = limit == ScheduleMap.IN_MEMORY_LIMIT ?
                    new ByteArrayReader(IoUtils.readFully(dataFile)) : new FileByteReader(dataFile);
            pdtReader = new PdtReader(source);
            // The superclass catches and logs its own read errors, so the catch below mostly
            // covers failures while opening or loading the data file.
            super.collectEntries(collection, channel, start, limit);
        } catch(IOException e)
        {
            Logger.getInstance().error(TAG, "Failed to read schedule for channel " + channel, e);
        } finally
        {
            // Closing in finally and resetting the field to null releases the file on both success
            // and failure, and leaves no stale reader for the next call.
            if (pdtReader != null)
            {
                pdtReader.close();
                pdtReader = null;
            }
        }
    }
}
