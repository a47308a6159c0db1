/*
 * Holds the stored settings of one page row (its id, last-modified time, time zone and language)
 * so an importer can tell whether the row still matches its source. updateFrom copies the source's
 * settings and sets a changed flag that nothing here clears, which marks the row to be written
 * back.
 */
package ru.bellevio.android.tvg;

import ru.bellevio.core.util.Equality;

public final class PageInfo {
    private boolean changed = false;
    private final long id;
    private long lastModified;
    private int timeZone;
    private String lang;

    PageInfo(long id, long lastModified, int timeZone, String lang) {
        this.id = id;
        this.lastModified = lastModified;
        this.timeZone = timeZone;
        this.lang = lang;
    }

    final long getId() {
        return this.id;
    }
    final void updateFrom(SourceInfo sourceInfo) {
        lastModified = sourceInfo.getLastModified();
        timeZone = sourceInfo.getTimeZone();
        lang = sourceInfo.getLang();
        changed = true;
    }
    final boolean isChanged() {
        return changed;
    }
    /**
     * All three settings must be equal. A newly created page stores 0 as its time, so it differs
     * from any source whose time is nonzero.
     */
    final boolean matchesSource(SourceInfo sourceInfo) {
        return this.lastModified == sourceInfo.getLastModified() &&
                this.timeZone == sourceInfo.getTimeZone() &&
                Equality.equal(this.lang, sourceInfo.getLang());
    }
}
