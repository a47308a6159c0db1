/*
 * Splits M3U tag text into a display name and ordered key/value attributes. parseAttributes scans
 * characters into a shared token buffer. Text before '=' becomes the pending key, and quoted or
 * space-ended text after it completes a pair. parseExtInf first finds the comma that separates the
 * attributes from the title, then cleans the title. Parsing state lives in fields, so one instance
 * must not run two parses at once.
 */
package ru.bellevio.playlist.parser;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AttributeParser {
    private final StringBuilder token = new StringBuilder();
    private String key, value, name;
    private LinkedHashMap<String,String> attrs;

    /**
     * Text followed by '=' becomes the pending key; an empty token leaves any earlier key in
     * place.
     */
    private void storeKey() { if (token.length() > 0) { key = token.toString(); token.setLength(0); } }
    private void storePair() { value = token.toString(); attrs.put(key, value); key = null; value = null; token.setLength(0); }
    /**
     * At a space or at the end, a token with no pending key becomes the key, and otherwise a
     * non-empty token completes the pair.
     */
    private void flushToken() { if (key == null) storeKey(); else if (token.length() > 0) storePair(); }

    public final ExtInf parseExtInf(final String source) {
        int lastComma;
        // When the line ends in a quote the title is quoted, so the separator is the last comma
        // before the title's opening quote; commas inside the quoted title are skipped.
        if (source.charAt(source.length() - 1) == '"') {
            for (int i = source.length() - 2; ; i--) {
                if (i < 0) { lastComma = source.lastIndexOf(','); break; }
                final char c = source.charAt(i);
                if (c == '"') {
                    lastComma = source.lastIndexOf(',', i);
                    if (lastComma == -1) lastComma = source.lastIndexOf(',');
                    break;
                }
            }
        } else lastComma = source.lastIndexOf(',');
        // With no comma at all, the result has a null name and no attributes.
        if (lastComma != -1) {
            final int pos = lastComma + 1;
            // Removes [color...], [b] and [i] markup tags in any letter case, with or without the
            // closing slash, before trimming.
            String name = source.substring(pos).replaceAll("(?i)\\[\\/?color.*?\\]|\\[\\/?b\\]|\\[\\/?i\\]", "").trim();
            if (name.length() > 1 && name.charAt(0) == '"' && name.charAt(name.length() - 1) == '"')
                name = name.substring(1, name.length() - 1);
            int i = 0;
            for (; i < name.length(); i++) {
                final char ch = name.charAt(i);
                if (ch != ',' && ch != ' ') break;
            }
            // A name made only of commas and spaces is kept unchanged rather than emptied.
            if (i != name.length()) name = name.substring(i);
            final Map<String, String> attrs = parseAttributes(source.substring(0, pos - 1));
            return new ExtInf(name, attrs);
        } else return new ExtInf(null, Collections.emptyMap());
    }

    public final Map<String, String> parseAttributes(final String source) {
        attrs = new LinkedHashMap<String, String>();
        key = null; value = null; name = null; token.setLength(0);
        char quote = 0;
        for (int i = 0; i < source.length(); i++) {
            final char c = source.charAt(i);
            // A quote opens quoting only when none is open, and only the same character closes it
            // and stores the pair; a quoted value with no pending key is stored under a null key.
            if (c == '"' || c == '\'') {
                if (quote == 0) { quote = c; continue; }
                else if (quote == c) { storePair(); quote = 0; continue; }
            }
            if (quote == 0) {
                // Outside quotes, '=' ends a key and a space ends a token; inside quotes both are
                // kept as part of the value.
                if (c == '=') { storeKey(); continue; }
                else if (c == ' ') { flushToken(); continue; }
            }
            token.append(c);
        }
        // Stores an unquoted value or bare word left at the end of the text.
        flushToken();
        return new ExtInf(name, attrs).getAttributes();
    }
}
