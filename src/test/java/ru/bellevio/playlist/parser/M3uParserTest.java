/*
 * Tests for PlaylistParser that feed it M3U text encoded in a chosen charset and check the
 * resulting Playlist's header URLs and entries. The parse helper wraps the encoded bytes in a
 * BufferedInputStream and passes a RecordingResolver, which gives each logo a "logo:" prefix and
 * counts how often the parser resets it. The cases cover header attributes, #EXTINF and #EXTGRP
 * lines, bare URL lines, charset detection without being told the charset, a UTF-8 byte order
 * mark, non-M3U input and empty input.
 */
package ru.bellevio.playlist.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

import ru.bellevio.cache.LogoResolver;
import ru.bellevio.core.playlist.PlaylistParser;
import ru.bellevio.playlist.PlaylistEntry;

public class M3uParserTest {

    /** Resolves a logo to "logo:" + the tvg-logo value, or null; counts resets. */
    static final class RecordingResolver implements LogoResolver {
        int resets;

        @Override
        public String getIconUrl(String name, int density) {
            return name;
        }

        @Override
        public String resolveIcon(String tvgLogo, String channelName) {
            // The prefix shows in the parsed entry that its logo came from this resolver.
            return tvgLogo == null ? null : "logo:" + tvgLogo;
        }

        @Override
        public void reset() {
            resets++;
        }
    }

    private static Playlist parse(String text, String charset, RecordingResolver resolver) throws IOException {
        return PlaylistParser.parse(new BufferedInputStream(new ByteArrayInputStream(text.getBytes(charset))), resolver);
    }

    /**
     * The header's url-tvg holds two comma-separated URLs, and its tvg-shift=2 is the shift
     * expected for the first entry, which has none of its own.
     */
    private static final String PLAYLIST = "#EXTM3U url-tvg=\"http://a/g.zip, http://b/g.zip\" tvg-shift=2\n"
            + "\n"
            + "#EXTINF:-1 tvg-id=\" one \" tvg-name=\"First\" tvg-logo=\"one.png\" group-title=\"News\",[COLOR red]One[/COLOR]\n"
            + "udp://239.0.0.1:1234\n"
            + "#EXTINF:-1 censored=1 tvg-shift=-1,Two\n"
            + "#EXTGRP:Movies\n"
            + "UDP://239.0.0.2:1234\n"
            + "http://host/three\n"
            + "#EXTINF:0,Четыре Канал\n"
            + "http://host/four\n";

    @Test
    public void parsesHeaderEntriesAndGroups() throws Exception {
        RecordingResolver resolver = new RecordingResolver();
        Playlist playlist = parse(PLAYLIST, "UTF-8", resolver);

        // The url-tvg list is split at the comma and the space after it is dropped.
        assertArrayEquals(new String[] {"http://a/g.zip", "http://b/g.zip"}, playlist.getTvgUrls());
        PlaylistEntry[] entries = playlist.getEntries();
        assertEquals(4, entries.length);

        PlaylistEntry one = entries[0];
        assertEquals(1, one.getNumber());
        // The [COLOR] markup around the name is stripped.
        assertEquals("One", one.getName());
        assertEquals("udp://239.0.0.1:1234", one.getUrl());
        assertEquals("News", one.getGroup());
        // The spaces around the quoted tvg-id are trimmed.
        assertEquals("one", one.getTvgId());
        assertEquals("First", one.getTvgName());
        assertEquals("logo:one.png", one.getLogo());
        // The first entry has no tvg-shift, so it takes the header's 2.
        assertEquals(2, one.getTvgShift());
        assertFalse(one.isCensored());

        PlaylistEntry two = entries[1];
        assertEquals("Two", two.getName());
        // The upper-case UDP scheme is lower-cased in the stored URL.
        assertEquals("udp://239.0.0.2:1234", two.getUrl());
        // #EXTGRP sets the group when the #EXTINF has no group-title.
        assertEquals("Movies", two.getGroup());
        // With no tvg-name the entry's own name is used; there is also no tvg-id, which stays
        // null.
        assertEquals("Two", two.getTvgName());
        assertNull(two.getTvgId());
        assertEquals(-1, two.getTvgShift());
        // censored=1 marks the entry censored.
        assertTrue(two.isCensored());

        PlaylistEntry three = entries[2];
        // A URL line with no #EXTINF before it still becomes an entry, numbered 3, and its URL
        // doubles as its name.
        assertEquals(3, three.getNumber());
        assertEquals("http://host/three", three.getName());
        assertEquals("http://host/three", three.getUrl());

        assertEquals("Четыре Канал", entries[3].getName());
        // The fourth entry names no group, yet its group is still Movies from the earlier #EXTGRP.
        assertEquals("Movies", entries[3].getGroup());
        // One parse resets the resolver once.
        assertEquals(1, resolver.resets);
    }

    @Test
    public void decodesWindows1251() throws Exception {
        String text = "#EXTM3U\n#EXTINF:-1 group-title=\"Новости\",Первый канал\nhttp://h/1\n"
                + "#EXTINF:-1,Россия 24\nhttp://h/2\n";
        // The bytes are windows-1251 but the parser is not told so; the Cyrillic names only match
        // if it chose that charset itself.
        PlaylistEntry[] entries = parse(text, "windows-1251", new RecordingResolver()).getEntries();
        assertEquals("Первый канал", entries[0].getName());
        assertEquals("Новости", entries[0].getGroup());
        assertEquals("Россия 24", entries[1].getName());
    }

    @Test
    public void asciiStartFallsBackToWindows1251() throws Exception {
        StringBuilder text = new StringBuilder("#EXTM3U\n");
        // 400 ASCII-only entries come before the first Cyrillic byte, so the start of the stream
        // shows no sign of the charset.
        for (int i = 0; i < 400; i++) {
            text.append("#EXTINF:-1,Channel ").append(i).append("\nhttp://h/").append(i).append('\n');
        }
        text.append("#EXTINF:-1,Культура\nhttp://h/last\n");
        PlaylistEntry[] entries = parse(text.toString(), "windows-1251", new RecordingResolver()).getEntries();
        // Index 400 is the last entry, the first with Cyrillic text.
        assertEquals("Культура", entries[400].getName());
    }

    @Test
    public void utf8ByteOrderMarkIsDropped() throws Exception {
        // Encoded as UTF-8, the byte order mark comes before #EXTM3U; the single entry shows the
        // header was still recognised.
        PlaylistEntry[] entries = parse("\uFEFF#EXTM3U\n#EXTINF:-1,A\nhttp://h/a\n", "UTF-8", new RecordingResolver()).getEntries();
        assertEquals(1, entries.length);
    }

    @Test
    public void rejectsNonM3uAndAcceptsEmpty() throws Exception {
        try {
            // Text that does not start as an M3U playlist makes the parser throw
            // PlaylistFormatException.
            parse("<html><body>not a playlist</body></html>\n", "UTF-8", new RecordingResolver());
            fail("format exception expected");
        } catch (PlaylistFormatException expected) {
        }
        RecordingResolver resolver = new RecordingResolver();
        Playlist empty = parse("", "UTF-8", resolver);
        assertEquals(0, empty.getEntries().length);
        assertEquals(0, empty.getTvgUrls().length);
        // Empty input is a valid empty playlist, and the resolver is still reset once.
        assertEquals(1, resolver.resets);
    }
}
