/*
 * Imports programs from a zip archive that holds index and data entries for each channel, keyed by
 * entry name. Each channel is checked once: it is kept only if the channel or its page is enabled
 * and the page's stored settings differ from the source. Kept pages are queued for clearing, and
 * the entries of kept channels are stored through ScheduleStore. After the archive is read, the
 * stored schedule is turned into a map, and every kept channel's timed programs go through
 * addProgram. The archive file is then deleted.
 */
package ru.bellevio.android.tvg;

import android.content.ContentResolver;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

final class ProgramLoader extends StreamImporter {
    /**
     * Maps a channel id to whether that channel is imported. Both entries of a channel share one
     * decision.
     */
    private final Map<String, Boolean> checked;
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
            for (ZipEntry zipEntry; (zipEntry = reader.getNextEntry()) != null; ) {
                // ignore folder entries
                if (zipEntry.isDirectory())
                    continue;

                String key = zipEntry.getName();
                String channelId = null;

                // Both extensions are stripped using the index extension's length. An entry with
                // any other name is skipped.
                if (key.endsWith(NdxReader.EXTENSION) || key.endsWith(PdtReader.EXTENSION))
                    channelId = key.substring(0, key.length() - NdxReader.EXTENSION.length());

                if (channelId == null)
                    continue;

                boolean include = false;
                // fetch from cache
                Boolean included = checked.get(channelId);

                // The cached answer matters because addToClearList updates the page to match the
                // source. A second check for the channel's other entry would therefore see a match
                // and exclude it.
                if (included == null) {
                    PageInfo pageInfo = getOrCreatePage(channelId);
                    rememberChannel(channelId, pageInfo);
                    // if channel or page is enabled in filters and channel config has changed
                    // we should delete old channel entries
                    if ((isChannelEnabled(channelId) || isPageEnabled(channelId)) && !pageInfo.matchesSource(getSource())) {
                        include = true;
                        addToClearList(pageInfo);
                    } else {
                        include = false;
                    }
                    included = Boolean.valueOf(include);
                    checked.put(channelId, included);
                }

                // An excluded entry is never read; getNextEntry moves past its data.
                if (!included)
                    continue;

                if (key.endsWith(NdxReader.EXTENSION)) {
                    writer.storeIndex(reader, channelId);
                    continue;
                }

                writer.storePdt(reader, channelId);
            }
        } finally {
            IoUtils.closeQuietly(reader);
        }

        // Built only after every entry has been stored and the zip stream closed.
        ScheduleMap schedule = writer.toScheduleMap();

        // add programs for channels, that we want to be included into DB
        for (Map.Entry<String, Boolean> entry : checked.entrySet()) {
            if (!entry.getValue()) {
                continue;
            }

            String channelId = entry.getKey();
            long id = getOrCreatePage(channelId).getId();
            // Looks up by a ParsedEntry that carries the channel id, with every other field zero,
            // null or false.
            List<ScheduleEntry> programs = schedule.get(new ParsedEntry(0, null, null, null, null, channelId, 0, null, false));

            for (ScheduleEntry program : programs) {
                // Programs with an end time of -1 are not imported. Only the title is passed, so
                // the optional columns stay empty.
                if (program.getEndTime() == -1L)
                    continue;

                // The file is deleted after this loop only when nothing above threw. If an
                // exception escapes, the file remains.
                addProgram(id, program.getStartTime(), program.getEndTime(), program.getTitle(), null, null, null, null);
            }
        }

        // clean up stuff
        IoUtils.deleteQuietly(file);
    }
}
