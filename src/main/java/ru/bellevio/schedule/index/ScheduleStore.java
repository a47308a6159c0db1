package ru.bellevio.schedule.index;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import ru.bellevio.core.util.IoUtils;
import ru.bellevio.core.util.Logger;

/**
 * Saves downloaded index and data files for each channel into one directory, and keeps an indexed
 * loader for each channel whose index could be opened. Filenames come from the channel id plus
 * each reader's extension. The loaders collected here are handed to a ScheduleMap as a single map
 * keyed by channel id.
 */
public class ScheduleStore
{
    private final File directory;
    /**
     * Keyed by channel id; a second index for the same channel replaces the earlier loader.
     */
    private final Map loaders = new HashMap();
    /**
     * Set to true in the only constructor, so existing files are always rewritten.
     */
    private final boolean overwrite;
    private static final String TAG = ScheduleStore.class.getSimpleName();

    public ScheduleStore(File directory)
    {
        this.directory = directory;
        this.overwrite = true;
    }

    /**
     * The map is passed as is, not copied, so later storeIndex calls are also seen by the
     * ScheduleMap.
     */
    public final ScheduleMap toScheduleMap()
    {
        return new ScheduleMap(loaders);
    }

    /**
     * Opens a loader right after saving, using the data file path as it then stands, so the data
     * file can be saved before or after this call, as long as that happens before entries are
     * collected.
     */
    public final void storeIndex(InputStream ndxStream, String channelId)
    {
        File file = IndexedScheduleLoader.ndxFile(directory, channelId);

        if (overwrite || !file.exists())
        {
            FileOutputStream out = null;
            try
            {
                try
                {
                    out = new FileOutputStream(file);
                    IoUtils.copy(ndxStream, out);
                }
                catch (IOException e)
                {
                    Logger.getInstance().error(TAG, "Failed to save ndx file on disk for channel " + channelId, e);
                }
            } finally
            {
                IoUtils.closeQuietly(out);
            }
        }

        // Tried even if the save failed; an existing or partly written index file may then still
        // be parsed.
        try
        {
            IndexedScheduleLoader loader = IndexedScheduleLoader.open(file, IndexedScheduleLoader.pdtFile(directory, channelId));
            loaders.put(channelId, loader);
        } catch (IOException e)
        {
            Logger.getInstance().error(TAG, "Failed to create schedule for channel " + channelId, e);
        }
    }

    /**
     * Only writes the data file; the loader for the channel is created by storeIndex.
     */
    public final void storePdt(InputStream pdtStream, String channelId)
    {
        File file = IndexedScheduleLoader.pdtFile(directory, channelId);

        if (overwrite || !file.exists())
        {
            FileOutputStream out = null;
            try
            {
                try {
                    out = new FileOutputStream(file);
                    IoUtils.copy(pdtStream, out);
                }
                catch (IOException e)
                {
                    Logger.getInstance().error(TAG, "Failed to save pdt file on disk for channel " + channelId);
                }
            } finally
            {
                IoUtils.closeQuietly(out);
            }
        }
    }
}
