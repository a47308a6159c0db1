/*
 * Turns an M3U playlist byte stream into a Playlist of numbered entries. parse detects the text
 * encoding from a sample and rewinds the stream. It then reads the header for guide URLs and a
 * default time shift, and walks the remaining lines. #EXTINF lines build a pending entry through
 * AttributeParser and LogoResolver, and #EXTGRP lines set the current group. The next non-comment
 * line supplies the URL that turns the pending entry into a numbered one. The shared
 * AttributeParser means one instance must not run two parses at once.
 */
package ru.bellevio.playlist.parser;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;

import org.mozilla.universalchardet.Constants;
import org.mozilla.universalchardet.UniversalDetector;

import ru.bellevio.cache.LogoResolver;
import ru.bellevio.text.CharsetReader;
import ru.bellevio.util.Numbers;
import ru.bellevio.core.util.StringUtils;

public final class M3uParser {
    /**
     * Returns where tag starts after any run of leading '#' characters, matched ignoring case, or
     * -1; for example '##extinf:-1,A' with 'EXTINF:' gives 2.
     */
    private static int indexOfTag(final String line, final String tag) {
        if (line == null || line.length() == 0) return -1;
        int pos = 0; final int length = line.length(); while (pos < length && line.charAt(pos) == '#') pos++;
        if (pos + tag.length() > length) return -1;
        if (line.regionMatches(true, pos, tag, 0, tag.length())) return pos; else return -1;
    }

    /**
     * Returns the next line that is not blank after trimming, already trimmed, or null at end of
     * input.
     */
    private static String readLine(final BufferedReader reader) throws IOException {
        while (true) {
            final String line = reader.readLine();
            if (line == null) return null;
            final String trimLine = line.trim();
            if (trimLine.length() > 0) return trimLine;
        }
    }


    /**
     * Splits a comma-separated list and trims each part, so empty parts between commas stay as
     * empty strings; null yields StringUtils.EMPTY.
     */
    private static String[] splitNames(String combined) {
        String[] names;
        if (combined != null) {
            names = combined.split(",");
            for (int i = 0; i < names.length; i++) names[i] = names[i].trim();
        } else names = StringUtils.EMPTY;
        return names;
    }

    private AttributeParser attributeParser = new AttributeParser();
    /**
     * Resolves a logo for each entry and is reset after each parse before it is handed to the
     * Playlist.
     */
    private LogoResolver logoResolver;

    public M3uParser(final LogoResolver logoResolver) { this.logoResolver = logoResolver; }

    public final Playlist parse(final BufferedInputStream bis) throws IOException {
        // detect the charset from the first bytes, then rewind the stream
        bis.mark(8000);
        final byte[] buf = new byte[8000];
        final int length = buf.length; int left = length;

        final UniversalDetector detector = new UniversalDetector(null);
        // Stops when the sample buffer is full, the stream ends, or the detector has decided; each
        // chunk is passed to the detector as soon as it is read.
        while (left > 0 && !detector.isDone()) {
            final int read = bis.read(buf, 0, left); if (read <= 0) break;
            left -= read; detector.handleData(buf, 0, read);
        }
        detector.dataEnd();
        bis.reset();

        final String charsetName = detector.getDetectedCharset();
        // An undetected or unsupported charset name falls back to windows-1251.
        final String charset = ((charsetName != null) && Charset.isSupported(charsetName)) ? charsetName : Constants.CHARSET_WINDOWS_1251;
        final BufferedReader reader = new BufferedReader(new CharsetReader(bis, charset));

        // Group carried from the last EXTINF or EXTGRP line, used by entries that give no
        // group-title.
        String tvgGroup = null;
        int tvgShift = 0;
        // Guide URLs from the header; they stay empty when there is no header or no url-tvg
        // attribute.
        String[] tvgUrls = StringUtils.EMPTY;

        final ArrayList<ParsedEntry> list = new ArrayList<ParsedEntry>();
        String line = readLine(reader);
        // Empty or all-blank input gives an empty playlist, and the resolver is reset on this path
        // too.
        if (line == null) {
            logoResolver.reset();
            return new Playlist(new ParsedEntry[0], tvgUrls, logoResolver);
        }

        String url;
        ParsedEntry pending;
        // parse first line to get EPG urls, tvg shift and check format
        final int tagPos = indexOfTag(line, "EXTM3U");
        // A first line is a header if it has the EXTM3U tag or a url-tvg attribute. Otherwise it
        // must be a comment, which is not consumed, so a file that starts directly with #EXTINF
        // still works. A plain URL as the first line throws PlaylistFormatException.
        if ((tagPos != -1) || line.contains("url-tvg")) { // parse EXTM3U
            String tag = line;
            // Skips the six letters of EXTM3U so that only the attributes are parsed.
            if (tagPos != -1) tag = tag.substring(tagPos + 6);
            final Map<String,String> attrs = attributeParser.parseAttributes(tag);
            tvgUrls = splitNames(attrs.get("url-tvg"));
            // The header tvg-shift becomes the default shift for entries without their own, with 0
            // passed as the fallback.
            tvgShift = Numbers.parseInt(attrs.get("tvg-shift"), 0);
            // Later lines come from reader.readLine directly, so blank lines trim to empty and are
            // skipped inside the loop.
            line = reader.readLine();
        } else if (!line.startsWith("#")) throw new PlaylistFormatException();
        pending = null;
        while (line != null) { url = line.trim();
            if (url.startsWith("#")) {
                // pos + 7 skips 'EXTINF:', so parseExtInf receives the duration, attributes and
                // title.
                final int pos = indexOfTag(url, "EXTINF:"); // parse EXTINF
                if (pos != -1) {
                    final ExtInf extInf = attributeParser.parseExtInf(url.substring(pos + 7));
                    // An EXTINF line with no comma gives no name and cancels any pending entry, so
                    // the next URL is added as a bare entry.
                    final String name = extInf.getName(); if (name == null) { pending = null; } else {
                        final Map<String,String> attrs = extInf.getAttributes();
                        final String groupTitle = attrs.get("group-title");
                        // This amounts to using group-title when present and the carried group
                        // otherwise.
                        final String group = ((groupTitle != null) && ! groupTitle.equals(tvgGroup)) ? groupTitle : tvgGroup;
                        String subGroup = attrs.get("subgroup-title");
                        String tvgId = StringUtils.emptyToNull(attrs.get("tvg-id")); if (tvgId != null) tvgId = tvgId.trim();
                        // tvg-name falls back to the display name.
                        String tvgName = StringUtils.emptyToNull(attrs.get("tvg-name")); if (tvgName == null) tvgName = StringUtils.emptyToNull(name);
                        if (tvgName != null) tvgName = tvgName.trim();
                        final String logo = logoResolver.resolveIcon(attrs.get("tvg-logo"), name);
                        final int shift = Numbers.parseInt(attrs.get("tvg-shift"), tvgShift);
                        final boolean censored = Numbers.parseInt(attrs.get("censored"), 0) != 0;
                        // A subgroup-title, when present, replaces the group as the entry's group.
                        if (subGroup == null) subGroup = group;
                        // Number 0 and a null URL mark the entry as pending until a URL line
                        // arrives.
                        pending = new ParsedEntry(0, name, logo, subGroup, tvgId, tvgName, shift, null, censored);
                    }
                    // The entry's group becomes the carried group for following entries.
                    if (pending != null) { tvgGroup = pending.getGroup(); }
                } else { // parse EXTGRP
                    final int groupPos = indexOfTag(url, "EXTGRP:");
                    // EXTGRP updates the carried group and also regroups the pending entry,
                    // overriding its group-title or subgroup-title.
                    if (groupPos != -1) { tvgGroup = url.substring(groupPos + 7).trim(); if (pending != null) pending = new ParsedEntry(pending, tvgGroup); }
                }
            } else if (url.length() > 0) { // parse URL
                if (url.startsWith("UDP://") || url.startsWith("RTP://")) url = url.toLowerCase();
                // Entry numbers are 1-based, in the file order of URL lines.
                final int id = list.size() + 1;
                // Without a pending EXTINF, the URL is used as name, logo and URL, with no group
                // or guide names, shift 0 (not the header shift) and not censored.
                final ParsedEntry entry = (pending != null) ? (new ParsedEntry(id, pending, url))
                        : new ParsedEntry(id, url, url, null, null, null, 0, url, false);
                // Clearing pending makes each EXTINF apply to one URL only.
                list.add(entry); pending = null;
            }
            line = reader.readLine();
        }

        final ParsedEntry entries[] = list.toArray(new ParsedEntry[list.size()]);
        logoResolver.reset();
        return new Playlist(entries, tvgUrls, logoResolver);
    }
}
