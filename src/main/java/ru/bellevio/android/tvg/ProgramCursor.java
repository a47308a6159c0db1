/*
 * Wraps a program cursor whose rows are ordered by start time and adds time-based navigation on
 * top of it. setCursor caches the column indexes and the local day starts of the first and last
 * rows. Day indexes, binary searches and the getters then work on those bounds. Every start and
 * end time is shifted by timeOffset, so setTimeOffset must be called before setCursor for the
 * cached day bounds to include the offset. The getters read whichever row the cursor is on, so a
 * row must first be selected with moveToPosition or one of the searches.
 */
package ru.bellevio.android.tvg;

import android.database.Cursor;

import java.util.Calendar;
import java.util.List;

import ru.bellevio.android.tvg.provider.ProgramsContract;
import ru.bellevio.core.util.StringUtils;

public final class ProgramCursor {
    private Cursor cursor = null;
    private int idIndex = -1;
    private int startIndex = -1;
    private int endIndex = -1;
    private int titleIndex = -1;
    private int subtitleIndex = -1;
    private int descriptionIndex = -1;
    private int iconIndex = -1;
    private int categoriesIndex = -1;
    /**
     * These are day starts as computed by startOfDay, not raw times. With no cursor, or a cursor
     * with no rows, both are 0.
     */
    private long firstDayStart = 0L;
    private long lastDayStart = 0L;
    private long timeOffset = 0L;

    /**
     * Searches rows [from, to) and returns the position of a row starting exactly at someTime, or
     * ~insertion point when there is none. It relies on rows sorted by start time and leaves the
     * cursor on the last probed row. For example, with starts 10, 20, 30 and someTime 25, the
     * probes end with from = 2, so it returns ~2 = -3.
     */
    private int binarySearch(long someTime, int from, int to) {
        if (cursor == null) {
            throw new IllegalStateException("Cursor is null");
        }

        // sanity checks
        if (from > to) {
            throw new IllegalArgumentException();
        }
        if (from < 0 || to > cursor.getCount()) {
            throw new ArrayIndexOutOfBoundsException();
        }

        // classic binary search
        to--;
        while (from <= to) {
            int mid = from + to >>> 1;
            cursor.moveToPosition(mid);

            long startTime = getStartTime();

            if (startTime < someTime) {
                from = mid + 1;
                continue;
            }

            // Reaching here means startTime is not below someTime, so this test is true only on an
            // exact match. When start times repeat, any of the equal rows may be returned.
            if (startTime <= someTime) {
                return mid;
            }

            to = mid - 1;
        }

        return ~from;
    }

    /**
     * Days here begin three hours after local midnight. Shifting back first and then truncating to
     * midnight gives a day's local midnight for any time between 03:00 that day and 02:59 the
     * next. For example, 02:00 on the 5th becomes 23:00 on the 4th, which maps to midnight of the
     * 4th.
     */
    private static long startOfDay(long someTime) {
        // 10800000 milliseconds is 3 hours
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(someTime - 10800000L);
        // The fields are set in the default time zone.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    private String getCategories() {
        return cursor.getString(categoriesIndex);
    }

    /**
     * Returns -1 when the time's day lies outside the range the cursor covers. For example, a time
     * on the third day gives (2 × 86400000) / 86400000 = 2.
     */
    public final int getDayIndex(long someTime) {
        long dayStart = startOfDay(someTime);

        return dayStart >= firstDayStart && dayStart <= lastDayStart ?
                (int) ((dayStart - firstDayStart) / 86400000) :
                -1;
    }

    /**
     * Returns the last row starting at or before someTime. A miss at insertion point p gives p -
     * 1, so a time before every row in the range gives from - 1, which is -1 for a search from 0.
     */
    public final int findIndex(long someTime, int from, int to) {
        int index = binarySearch(someTime, from, to);

        if (index < 0) {
            index = ~index - 1;
        }

        return index;
    }

    public final long getId() {
        return cursor.getLong(idIndex);
    }

    public final void setCursor(Cursor cursor) {
        this.cursor = cursor;

        if (this.cursor != null) {
            idIndex = cursor.getColumnIndex("_id");
            startIndex = cursor.getColumnIndex("start_time");
            endIndex = cursor.getColumnIndex("end_time");
            titleIndex = cursor.getColumnIndex("title");
            subtitleIndex = cursor.getColumnIndex("subtitle");
            descriptionIndex = cursor.getColumnIndex("description");
            iconIndex = cursor.getColumnIndex("icon");
            categoriesIndex = cursor.getColumnIndex("categories");

            // Both bounds are taken from getStartTime, so they include the current timeOffset.
            // Each move also leaves the cursor on the last row.
            firstDayStart = this.cursor.moveToFirst() ? startOfDay(getStartTime()) : 0L;
            lastDayStart = this.cursor.moveToLast() ? startOfDay(getStartTime()) : 0L;
        } else {
            idIndex = -1;
            startIndex = -1;
            endIndex = -1;
            titleIndex = -1;
            subtitleIndex = -1;
            descriptionIndex = -1;
            iconIndex = -1;
            categoriesIndex = -1;

            firstDayStart = 0L;
            lastDayStart = 0L;
        }
    }

    public final boolean moveToPosition(int pos) {
        return cursor == null ? false : cursor.moveToPosition(pos);
    }

    public final long getStartTime() {
        return cursor.getLong(startIndex) + timeOffset;
    }

    /**
     * Midnight of the given day plus 12 hours, which is noon of the local day.
     */
    public final long getDayNoonTime(int dayIndex) {
        return (firstDayStart + (dayIndex * 86400000L)) + 43200000L;
    }

    public final void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    /**
     * Searches for 03:00 on the given day, where that day begins in startOfDay's terms. A miss
     * returns the insertion point, which is the first row starting at or after that time; it
     * equals the row count when none does.
     */
    public final int findDayPosition(int dayIndex) {
        // calculate start time and call binarySearch to find that time
        long dayTime = (firstDayStart + (dayIndex * 86400000L)) + 10800000L;
        int index = binarySearch(dayTime, 0, cursor.getCount());
        if (index < 0) {
            index = ~index;
        }
        return index;
    }

    public final long getEndTime() {
        return cursor.getLong(endIndex) + timeOffset;
    }

    public final String getTitle() {
        return cursor.getString(titleIndex);
    }

    public final String getSubtitle() {
        return cursor.getString(subtitleIndex);
    }

    public final String getDescription() {
        return cursor.getString(descriptionIndex);
    }

    public final String getIcon() {
        return cursor.getString(iconIndex);
    }

    /**
     * Splits the stored categories string with ProgramsContract.split, the counterpart of the join
     * used when rows are written.
     */
    public final List getCategoryList() {
        return ProgramsContract.split(getCategories());
    }

    /**
     * True when the row has any detail beyond its title (description, categories, icon or
     * subtitle); the schedule rebinds such a row when it is selected, to show them.
     */
    public final boolean hasDetails() {
        return !StringUtils.isEmpty(getDescription()) || !StringUtils.isEmpty(getCategories()) ||
                !StringUtils.isEmpty(getIcon()) || !StringUtils.isEmpty(getSubtitle());
    }

    public final int getCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    /**
     * Returns the number of days from the day of the first program
     * to the day of the last program, both included.
     *
     * @return the number of days covered by the cursor
     */
    public final int getDayCount() {
        // 86400000L is the number of milliseconds in one day
        return (int) ((lastDayStart - firstDayStart) / 86400000L + 1);
    }
}
