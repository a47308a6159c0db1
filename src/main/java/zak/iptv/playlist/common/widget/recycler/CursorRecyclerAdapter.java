/*
 * Holds one cursor and a valid flag, and answers item count, stable ids and binding from them;
 * subclasses only implement bindCursor. The cursor changes only through swapCursor, which notifies
 * the adapter on every real change.
 */
package zak.iptv.playlist.common.widget.recycler;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/**
 * Adapter backed by a cursor with an "_id" column.
 */
public abstract class CursorRecyclerAdapter extends RecyclerView.Adapter {
	private Cursor cursor = null;
	private boolean cursorValid = false;
	private int idColumn;
	
	public CursorRecyclerAdapter () {
		super();
		
		// Stable ids come from the _id column via getItemId.
		setHasStableIds(true);
		
		// No cursor exists yet, so this yields -1.
		idColumn = cursorValid ? cursor.getColumnIndex("_id") : -1;
	}
	
	@Override
	public final int getItemCount () {
		final int itemCount;
		if (cursorValid && cursor != null) {
			itemCount = cursor.getCount();
		} else {
			itemCount = 0;
		}
		return itemCount;
	}
	
	@Override
	public final long getItemId (final int position) {
		final long itemId;
		if (cursorValid && cursor != null && cursor.moveToPosition(position)) {
			itemId = cursor.getLong(idColumn);
		} else {
			// Rows that cannot be reached report id 0.
			itemId = 0;
		}
		return itemId;
	}
	
	@Override
	public final void onBindViewHolder (final RecyclerView.ViewHolder viewHolder, final int position) {
		// Binding without a cursor, or to a row the cursor cannot reach, throws
		// IllegalStateException instead of binding stale data.
		if (!cursorValid) {
			throw new IllegalStateException("this should only be called when the cursor is valid");
		}
		if (!cursor.moveToPosition(position)) {
			throw new IllegalStateException("couldn't move cursor to position " + position);
		}
		
		bindCursor(viewHolder, cursor);
	}
	
	public abstract void bindCursor (RecyclerView.ViewHolder viewHolder, Cursor cursor);
	
	public Cursor swapCursor (final Cursor newCursor) {
		final Cursor oldCursor;
		// Swapping in the current cursor does nothing and returns null. Otherwise the previous
		// cursor is returned unclosed, and the caller is responsible for closing it.
		if (newCursor == cursor) {
			oldCursor = null;
		} else {
			oldCursor = cursor;
			cursor = newCursor;
			if (cursor != null) {
				idColumn = newCursor.getColumnIndexOrThrow("_id");
				cursorValid = true;
				notifyDataSetChanged();
			} else {
				idColumn = -1;
				cursorValid = false;
				notifyDataSetChanged();
			}
		}
		return oldCursor;
	}
	
	public final Cursor moveToCursor (final int position) {
		final Cursor requestedCursor;
		if (cursorValid && cursor != null) {
			// The move result is not checked, so the cursor is returned even when the position is
			// out of range.
			cursor.moveToPosition(position);
			requestedCursor = cursor;
		} else {
			requestedCursor = null;
		}
		return requestedCursor;
	}
	
	public final Cursor getCursor () {
		return cursor;
	}
}
