/*
 * Shows the programs of one schedule day as rows. Day dayIndex covers the shared schedule cursor
 * from startIndex up to endIndex. Every lookup first moves that single cursor, which belongs to
 * ScheduleFragment, through hasProgramAt, so each read must directly follow its move.
 * ProgramViewHolder binds the rows against the fragment's lastUpdateTime. At most one row is the
 * selected position, and it gets focus back after it is rebound. The pager calls getCurrentIndex
 * and computeScrollPosition to scroll a day to the current program or to another day's visible
 * time.
 */
package zak.iptv.playlist.common;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.DateFormat;

import zak.iptv.playlist.common.image.IconLoader;

final class DayRecyclerAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;
    private final DateFormat timeFormat;
    private final String dayTitle;
    private final int dayIndex;

    /**
     * Cursor bounds of this day, both from findDayPosition: startIndex is inclusive, endIndex
     * exclusive.
     */
    private final int startIndex;
    private final int endIndex;

    /**
     * -1 means that no row is selected or waiting for focus.
     */
    private int selectedPosition = -1;
    private int pendingFocusPosition = -1;

    private final com.squareup.picasso.Picasso imageLoader;
    final ScheduleFragment scheduleFragment;

    @Override
    public final int getItemCount() {
        return endIndex - startIndex;
    }

    @Override
    public final long getItemId(final int position) {
        // Moves the cursor to the row so that getId reads that program; the ids are declared
        // stable in the constructor.
        hasProgramAt(position);
        return scheduleFragment.schedule.getId();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = inflater.inflate(Layouts.programItem,
                parent,
                false);
        return new ProgramViewHolder(view, this);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ProgramViewHolder vh = (ProgramViewHolder) holder;

        // Puts the shared cursor on this row before bind reads it.
        hasProgramAt(position);

        vh.bind(scheduleFragment.schedule,
                scheduleFragment.lastUpdateTime,
                timeFormat,
                selectedPosition == position,
                inflater,
                imageLoader);

        // Pending view focus
        if (position == pendingFocusPosition) {
            vh.itemView.requestFocus();
            // Cleared so that later rebinds of the row don't take focus again.
            pendingFocusPosition = -1;
        }
    }

    // Position in this day matching the time shown by the given page
    public final int computeScrollPosition(final RecyclerView recyclerView) {
        final DayRecyclerAdapter adapter = (DayRecyclerAdapter) recyclerView.getAdapter();
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // First row fully shown on the other page; -1 when no row is fully shown.
        int fullyVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
        final int result;
        // With no fully shown row, or a position past the other day's end, this day scrolls to its
        // top.
        if (fullyVisibleItem < 0 || fullyVisibleItem >= adapter.getItemCount()) {
            result = 0;
        } else {
            adapter.hasProgramAt(fullyVisibleItem);
            // Start time of the program at the top of the other page.
            long startTime = scheduleFragment.schedule.getStartTime();
            // Shifts that time by whole days to the same clock time on this day, e.g. this day 2
            // and other day 1 adds 86,400,000 ms.
            startTime += (dayIndex - adapter.dayIndex) * 24L * 60L * 60L * 1000L;
            // Find the displayed item
            int index = indexForTime(startTime);
            if (index < 0) {
                index = 0;
            }
            result = index;
        }
        return result;
    }

    /**
     * Searches only this day's range and turns the absolute cursor index into a row. For example,
     * findIndex 57 with startIndex 50 gives row 7, and a miss gives row 0.
     */
    private int indexForTime(final long time) {
        int index = scheduleFragment.schedule
                .findIndex(time, startIndex, endIndex);
        if (index < 0) {
            index = 0;
        } else {
            index -= startIndex;
        }
        return index;
    }

    public DayRecyclerAdapter(final ScheduleFragment scheduleFragment,
                              final Context context,
                              final int index) {
        this.scheduleFragment = scheduleFragment;

        dayIndex = index;
        // The title shows the abbreviated weekday and the date of the day's noon time.
        this.dayTitle = DateUtils.formatDateTime(
                context,
                scheduleFragment.schedule.getDayNoonTime(index),
                DateUtils.FORMAT_SHOW_WEEKDAY
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_WEEKDAY);

        startIndex = scheduleFragment.schedule.findDayPosition(index);
        endIndex = scheduleFragment.schedule.findDayPosition(index + 1);

        inflater = LayoutInflater.from(context);
        timeFormat = android.text.format.DateFormat.getTimeFormat(context);

        imageLoader = IconLoader.buildPicasso(context);

        // Stable ids let the list keep row identity across notifyDataSetChanged.
        setHasStableIds(true);
    }

    private boolean hasProgramAt(final int position) {
        return scheduleFragment.schedule.moveToPosition(startIndex + position);
    }

    /**
     * Choosing the selected row again clears the selection. Otherwise the old row is rebound, only
     * if its program has details, so that it is drawn as unselected.
     */
    public final void setSelectedPosition(final int position) {
        if (position == selectedPosition) {
            selectedPosition = -1;
        } else {
            if (selectedPosition >= 0 && hasProgramAt(selectedPosition)) {
                if (scheduleFragment.schedule.hasDetails()) {
                    notifyItemChanged(selectedPosition);
                }
            }
            selectedPosition = position;
        }

        // Rebind the row and give it the focus back once bound
        if (hasProgramAt(position)) {
            // A row without details is not rebound and gets no pending focus.
            if (scheduleFragment.schedule.hasDetails()) {
                notifyItemChanged(position);
                pendingFocusPosition = position;
            }
        }
    }

    /**
     * Returns the row running at lastUpdateTime when that time lies between the day's first start
     * and last end; otherwise 0, e.g. a time before the first program's start gives 0.
     */
    public final int getCurrentIndex() {
        final long lastUpdateTime = scheduleFragment.lastUpdateTime;
        scheduleFragment.schedule.moveToPosition(startIndex);
        if (lastUpdateTime >= scheduleFragment.schedule.getStartTime()) {
            scheduleFragment.schedule.moveToPosition(endIndex - 1);
            if (lastUpdateTime <= scheduleFragment.schedule.getEndTime()) {
                int currentIndex = indexForTime(lastUpdateTime);
                if (currentIndex >= 0) {
                    return currentIndex;
                }
            }
        }
        return 0;
    }


    public final String getTitle() {
        return dayTitle;
    }
}
