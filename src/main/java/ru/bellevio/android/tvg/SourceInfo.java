/*
 * Holds one source's id, last-modified time, time zone and language, and records whether update
 * changed any of them. Pages are compared against these values, and the values are written back to
 * changed pages. The changed flag, once set, is not cleared here.
 */
package ru.bellevio.android.tvg;

import ru.bellevio.core.util.Equality;

public final class SourceInfo {
    private boolean changed = false;
    private final long id;
    private long lastModified;
    private int timeZone;
    private String lang;

    SourceInfo(long id, long lastModified, int timeZone, String lang) {
        this.id = id;
        this.lastModified = lastModified;
        this.timeZone = timeZone;
        this.lang = lang;
    }

    final long getId() {
        return id;
    }
    final void update(long lastModified, int timeZone, String lang) {
        long newLastModified = lastModified;

        // A missing time (0) is replaced by the current time, so the source is treated as modified
        // now and usually counts as changed.
        if (lastModified == 0L) {
            newLastModified = System.currentTimeMillis();
        }

        if (this.lastModified != newLastModified || newLastModified == 0L) {
            this.lastModified = newLastModified;
            changed = true;
        }

        // Each setting is compared on its own, and any single difference is enough to set the
        // flag.
        if (this.timeZone != timeZone) {
            this.timeZone = timeZone;
            changed = true;
        }

        if (!Equality.equal(this.lang, lang)) {
            this.lang = lang;
            changed = true;
        }
    }
    final long getLastModified() {
        return lastModified;
    }
    final int getTimeZone() {
        return timeZone;
    }
    final String getLang() {
        return lang;
    }
    final boolean isChanged() {
        return changed;
    }
}
