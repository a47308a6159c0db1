/*
 * RecyclerView that switches between itself and an optional empty view based on the adapter's item
 * count. It supplies a RecyclerContextMenuInfo holding position and item id for child context
 * menus, and adjusts focus entry and scrolling. setAdapter moves emptyObserver from the old
 * adapter to the new one, and updateEmptyView runs after both setAdapter and setEmptyView.
 */
package zak.iptv.playlist.common.widget.recycler;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;

public class ImprovedRecyclerView extends RecyclerView {
	private ContextMenu.ContextMenuInfo contextMenuInfo;
	/**
	 * Built with this view, and kept registered only with the current adapter.
	 */
	private final RecyclerView.AdapterDataObserver emptyObserver = new RecyclerViewObserver(this);
	private View emptyView;
	
	public ImprovedRecyclerView (final Context context) {
		super(context);
	}
	
	public ImprovedRecyclerView (final Context context, final AttributeSet attributeSet) {
		super(context, attributeSet);
	}
	
	public ImprovedRecyclerView (final Context context, final AttributeSet attributeSet, final int defStyle) {
		super(context, attributeSet, defStyle);
	}
	
	final void updateEmptyView () {
		// Does nothing until both the empty view and an adapter are set; after that, exactly one
		// of the two is visible.
		if (emptyView != null && getAdapter() != null) {
			final boolean emptyViewVisible;
			emptyViewVisible = getAdapter().getItemCount() == 0;
			emptyView.setVisibility(emptyViewVisible? VISIBLE: GONE);
			setVisibility(emptyViewVisible? GONE: VISIBLE);
		}
	}
	@Override
	public final void setAdapter (final RecyclerView.Adapter adapter) {
		final RecyclerView.Adapter oldAdapter;
		oldAdapter = getAdapter();
		if (oldAdapter != null) {
			// Unregistering first keeps the old adapter from reaching this view after the swap.
			oldAdapter.unregisterAdapterDataObserver(emptyObserver);
		}
		super.setAdapter(adapter);
		if (adapter != null) {
			adapter.registerAdapterDataObserver(emptyObserver);
		}
		updateEmptyView();
	}
	
	public final void setEmptyView (final View emptyView) {
		this.emptyView = emptyView;
		updateEmptyView();
	}
	
	@Override
	protected ContextMenu.ContextMenuInfo getContextMenuInfo () {
		return contextMenuInfo;
	}
	
	/**
	 * Focus entering from the side goes to the leftmost child (FOCUS_RIGHT) or the rightmost child (FOCUS_LEFT).
	 */
	@Override
	protected boolean onRequestFocusInDescendants (final int direction, final Rect previouslyFocusedRect) {
		boolean handled = false;
		
		final int childCount;
		childCount = getChildCount();
		// With no children, false is returned without calling super.
		if (childCount != 0) {
			// Only side entry with no previous focus rectangle is redirected; every other entry
			// uses the default search.
			if (previouslyFocusedRect == null && (direction == View.FOCUS_RIGHT || direction == View.FOCUS_LEFT)) {
				View bestView;
				int index;
				
				bestView = getChildAt(0);
				if (direction == View.FOCUS_RIGHT) {
					for (index = 0; index != childCount; index++) {
						final View currentView;
						
						currentView = getChildAt(index);
						// The strict comparison keeps the earliest child on ties.
						if (currentView.getLeft() < bestView.getLeft()) {
							bestView = currentView;
						}
					}
				} else {
					for (index = 0; index != childCount; index++) {
						final View currentView;
						
						currentView = getChildAt(index);
						if (currentView.getRight() > bestView.getRight()) {
							bestView = currentView;
						}
					}
				}
				
				if (bestView.requestFocus(direction, previouslyFocusedRect)) {
					handled = true;
				} else {
					// If the chosen child refuses focus, the default search still gets a chance.
					handled = super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
				}
			} else {
				handled = super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
			}
		}
		
		return handled;
	}
	
	/**
	 * Below API 21 the rectangle is always brought on screen immediately.
	 */
	@Override
	public boolean requestChildRectangleOnScreen (final View child, final Rect rect, boolean inmmediate) {
		return super.requestChildRectangleOnScreen(child, rect, inmmediate || Build.VERSION.SDK_INT < 21);
	}
	
	@Override
	public boolean showContextMenuForChild (final View originalView) {
		final boolean shown;
		final int recyclerPosition;
		recyclerPosition = getChildAdapterPosition(originalView);
		// Views not bound to an adapter position get no menu.
		if (recyclerPosition >= 0) {
			final long chidId;
			chidId = getAdapter().getItemId(recyclerPosition);
			// Stored before calling super so that getContextMenuInfo returns it while the menu is
			// being built. With a CursorRecyclerAdapter, the id is the row's _id.
			contextMenuInfo = new RecyclerContextMenuInfo(recyclerPosition, chidId);
			shown = super.showContextMenuForChild(originalView);
		} else {
			shown = false;
		}
		return shown;
	}
}
