/*
 * Grid layout manager that works out its span count once, on the first layout pass, by dividing
 * the usable width (or height when horizontal) by a fixed column width. When the framework finds
 * no focus target, it moves focus by adapter position instead. A move is one step along a row or
 * one span count across rows, and focus stays put if the move would leave the row or the item
 * range.
 */
package zak.iptv.playlist.common.widget.recycler;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * GridLayoutManager that derives its span count from a column width and moves focus
 * to the neighbouring adapter position itself.
 */
public final class AdaptiveGridLayoutManager extends GridLayoutManager {
	
	private int columnWidth;
	
	public AdaptiveGridLayoutManager (final Context context, final int columnWidth) {
		super(context, 1);
		this.columnWidth = columnWidth;
	}
	
	private boolean needsSpanCount = true;
	
	@Override
	public final View onFocusSearchFailed (final View focused, final int focusDirection, final RecyclerView.Recycler recycler, final RecyclerView.State state) {
		final View nextFocus;
		if (super.onFocusSearchFailed(focused, focusDirection, recycler, state) != null) {
			final int focusPosition;
			focusPosition = getPosition(focused);
			
			final int offset;
			offset = getSpanCount();
			
			final int delta;
			// Across rows the step is the span count, and within a row it is one position; an
			// unknown direction gives 0, which keeps focus on the current item.
			switch (getOrientation()) {
				case VERTICAL:
					switch (focusDirection) {
						case View.FOCUS_UP:
							delta = -offset;
							break;
						case View.FOCUS_DOWN:
							delta = offset;
							break;
						case View.FOCUS_LEFT:
							delta = -1;
							break;
						case View.FOCUS_RIGHT:
							delta = 1;
							break;
						default:
							delta = 0;
							break;
					}
					break;
				case HORIZONTAL:
					switch (focusDirection) {
						case View.FOCUS_UP:
							delta = -1;
							break;
						case View.FOCUS_DOWN:
							delta = 1;
							break;
						case View.FOCUS_LEFT:
							delta = -offset;
							break;
						case View.FOCUS_RIGHT:
							delta = offset;
							break;
						default:
							delta = 0;
							break;
					}
					break;
				default:
					delta = 0;
					break;
			}
			
			final int spanCount;
			spanCount = getSpanCount();
			final boolean invalidDelta;
			// A one-step move must stay in the same row: with 4 spans, position 7 is in column 3,
			// so moving right gives column 4 and focus stays on 7.
			if (Math.abs(delta) == 1) {
				final int focusPositionInSpan;
				focusPositionInSpan = focusPosition % spanCount;
				
				final int nextFocusPositionInSpan;
				nextFocusPositionInSpan = focusPositionInSpan + delta;
				
				invalidDelta = nextFocusPositionInSpan < 0 || nextFocusPositionInSpan >= spanCount;
			} else {
				// Row jumps only need to land inside the item range: with 4 spans and 10 items,
				// moving down from 8 gives 12, which is rejected.
				final int nextFocusPosition;
				nextFocusPosition = focusPosition + delta;
				
				invalidDelta = !(nextFocusPosition >= 0 && nextFocusPosition < getItemCount());
			}
			
			final int nextFocusPosition;
			nextFocusPosition = invalidDelta? focusPosition: focusPosition + delta;
			
			nextFocus = findViewByPosition(nextFocusPosition);
		} else {
			nextFocus = null;
		}
		return nextFocus;
	}
	
	@Override
	public final void onLayoutChildren (final RecyclerView.Recycler recycler, final RecyclerView.State state) {
		// Runs only once, so later layouts keep the first span count even if the size changes.
		if (needsSpanCount) {
			final int minimumSpanCount;
			minimumSpanCount = 1;
			
			final int width;
			if (getOrientation() == VERTICAL) {
				width = getWidth() - getPaddingRight() - getPaddingLeft();
			} else {
				width = getHeight() - getPaddingTop() - getPaddingBottom();
			}
			
			final int adaptiveSpanCount;
			// Example: 1000 px of usable width and a columnWidth of 300 give 3 spans; a width
			// under one column gives 0, which is raised to 1.
			adaptiveSpanCount = Math.max(minimumSpanCount, width / columnWidth);
			
			setSpanCount(adaptiveSpanCount);
			
			needsSpanCount = false;
		}
		super.onLayoutChildren(recycler, state);
	}
}
