/*
 * Immutable PlaylistEntry built by M3uParser. One constructor takes every field. The other two
 * copy an existing entry while replacing either the number and URL or the group, which is how a
 * pending EXTINF entry gets its URL or its EXTGRP group. equals and hashCode use number, shift,
 * name, logo, group, tvg name and URL, but not tvg id or the censored flag.
 */
package ru.bellevio.playlist.parser;

import ru.bellevio.playlist.PlaylistEntry;
import ru.bellevio.core.util.Equality;

public final class ParsedEntry implements PlaylistEntry {
    /**
     * Shared zero-length array.
     */
    public static ParsedEntry[] EMPTY_ENTRIES = new ParsedEntry[0];

    private final int number;
    private final String name;
    private final String group;
    private final String tvgId;
    private final String logo;
    private final String tvgName;
    private final int shift;
    private final String url;
    private final boolean censored;

    /**
     * The argument order is number, name, logo, group, tvgId, tvgName, shift, url, censored, with
     * logo placed before group.
     */
    public ParsedEntry(final int number, final String name, final String logo, final String group, final String tvgId,
                       final String tvgName, final int shift, final String url, final boolean censored) {
        this.number = number;
        this.name = name;
        this.tvgId = tvgId;
        this.group = group;
        this.logo = logo;
        this.tvgName = tvgName;
        this.shift = shift;
        this.url = url;
        this.censored = censored;
    }

    /**
     * Copies every field of entry except number and URL, which come from the arguments.
     */
    public ParsedEntry(final int number, final PlaylistEntry entry, final String url) {
        this(number, entry.getName(), entry.getLogo(), entry.getGroup(), entry.getTvgId(), entry.getTvgName(),
                entry.getTvgShift(), url, entry.isCensored());
    }

    /**
     * Copies entry with only the group replaced.
     */
    public ParsedEntry(final PlaylistEntry entry, final String group) {
        this(entry.getNumber(), entry.getName(), entry.getLogo(), group, entry.getTvgId(), entry.getTvgName(),
                entry.getTvgShift(), entry.getUrl(), entry.isCensored());
    }

    @Override
    public final int getNumber() { return number; }
    @Override
    public final String getName() { return name; }
    @Override
    public final String getUrl() { return url; }
    @Override
    public final String getGroup() { return group; }
    @Override
    public final String getTvgId() { return tvgId; }
    @Override
    public final String getLogo() { return logo; }
    @Override
    public final String getTvgName() { return tvgName; }
    @Override
    public final int getTvgShift() { return shift; }
    @Override
    public final boolean isCensored() { return censored; }

    @Override
    public final boolean equals(final Object other) {
        if (other == this) return true;
        if (!(other instanceof ParsedEntry)) return false;
        final ParsedEntry e = (ParsedEntry)other;
        // tvgId and censored are not compared, so entries that differ only in those fields are
        // equal.
        return ((e.number == number) && (e.shift == shift) && Equality.equal(e.name, name) && Equality.equal(e.logo, logo)
                && Equality.equal(e.group, group) && Equality.equal(e.tvgName, tvgName) && Equality.equal(e.url, url));
    }

    @Override
    public final int hashCode() {
        // Null fields add nothing and the string hashes are summed, so swapping values between
        // fields, such as name and logo, leaves the hash unchanged.
        int hash = number * 31 + shift;
        if (name != null) hash += name.hashCode();
        if (logo != null) hash += logo.hashCode();
        if (group != null) hash += group.hashCode();
        if (tvgName != null) hash += tvgName.hashCode();
        if (url != null) hash += url.hashCode();
        return hash;
    }

    @Override
    public final String toString() { return Integer.toString(number) + " " + name; }
}
