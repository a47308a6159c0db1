package ru.bellevio.android.tvg;

import android.content.ContentResolver;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import ru.bellevio.playlist.parser.ParsedEntry;
import ru.bellevio.schedule.index.NdxReader;
import ru.bellevio.schedule.index.PdtReader;
import ru.bellevio.schedule.index.ScheduleEntry;
import ru.bellevio.schedule.index.ScheduleMap;
import ru.bellevio.schedule.index.ScheduleStore;
import ru.bellevio.core.schedule.index.Validator;
import ru.bellevio.core.text.Encodings;
import ru.bellevio.core.util.IoUtils;

/**
 * Imports schedule entries whose line key ends in an index or data extension. Only channels whose
 * enabled page or channel no longer matches the source are re-imported, and their old programs are
 * replaced.
 */
final class ProgramLoader extends StreamImporter {
    /**
     * Maps a channel id with its extension stripped to the import decision, so every entry of one
     * channel gets the same answer.
     */
    private final Map checked;
    private final ScheduleStore writer;
    private final File file;

    public ProgramLoader(ContentResolver contentResolver, Validator validator, SourceInfo sourceInfo, File file) {
        super(contentResolver, validator, sourceInfo);
        checked = new HashMap<String, Boolean>();
        writer = new ScheduleStore(file);
        this.file = file;
    }

    @Override
    protected final void parseStream(BufferedInputStream bin) throws IOException {
        ZipInputStream reader = new ZipInputStream(bin, Encodings.DEFAULT);
        // read every entry
        try {
            for (ZipEntry line; (line = reader.getNextEntry()) != null; ) {
                // ignore folder entries
                if (line.isDirectory())
                    continue;

                String key = line.getName();
                String s = null;

                // The same stripped id is shared by the index and the data entry of one channel.
                // Lines with neither extension are skipped.
                if (key.endsWith(NdxReader.EXTENSION) || key.endsWith(PdtReader.EXTENSION))
                    s = key.substring(0, key.length() - NdxReader.EXTENSION.length());

                if (s == null)
                    continue;

                boolean flag = false;
                // fetch from cache
                Boolean cachedFlag = (Boolean) checked.get(s);

                // The decision is made once per channel and then cached. addToClearList updates
                // the page from the source, so a second check would match and wrongly skip the
                // channel's remaining entries.
                if (cachedFlag == null) {
                    PageInfo pageInfo = getOrCreatePage(s);
                    // Runs before the filter check, so every channel seen is recorded, enabled or
                    // not.
                    rememberChannel(s, pageInfo);
                    // if channel or page is enabled in filters and channel config has changed
                    // we should delete old channel entries
                    if ((isChannelEnabled(s) || isPageEnabled(s)) && !pageInfo.matchesSource(getSource())) {
                        flag = true;
                        addToClearList(pageInfo);
                    } else {
                        flag = false;
                    }
                    cachedFlag = Boolean.valueOf(flag);
                    checked.put(s, cachedFlag);
                }

                if (!cachedFlag)
                    continue;

                if (key.endsWith(NdxReader.EXTENSION)) {
                    writer.storeIndex(reader, s);
                    continue;
                }

                writer.storePdt(reader, s);
            }
        } finally {
            IoUtils.closeQuietly(reader);
        }

        // Built only after the reader is closed, once both kinds of entry for all channels have
        // been stored.
        ScheduleMap schedule = writer.toScheduleMap();

        // add programs for channels, that we want to be included into DB
        for (Map.Entry entry : (Set<Map.Entry>) checked.entrySet()) {
            if (!((Boolean) entry.getValue()).booleanValue()) {
                continue;
            }

            String channelId = (String) entry.getKey();
            long id = getOrCreatePage(channelId).getId();
            // The lookup entry carries only the channel id; all other fields are empty or zero.
            List<ScheduleEntry> programs = schedule.get(new ParsedEntry(0, null, null, null, null, channelId, 0, null, false));

            for (ScheduleEntry entry1 : programs) {
                // Entries with an end time of -1 are never added.
                if (entry1.getEndTime() == -1L)
                    continue;

                addProgram(id, entry1.getStartTime(), entry1.getEndTime(), entry1.getTitle(), null, null, null, null);
            }
        }

        // clean up stuff
        IoUtils.deleteQuietly(file);
    }
}
