/*
 * List adapter for TV guide sources. bindView fills each row's url and enabled checkbox from the
 * cursor and tags the box with the row's _id. The adapter is itself the checkbox listener, so a
 * toggle writes enabled for that id straight to the provider. It starts with no cursor until the
 * loader callbacks swap one in.
 */
package zak.iptv.playlist.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import zak.iptv.playlist.R;
import zak.iptv.playlist.common.provider.TvgSourcesContract;

/**
 * TV guide sources with their enabled box; a change of the box is stored at once.
 */
final class TvgSourcesAdapter extends CursorAdapter implements CompoundButton.OnCheckedChangeListener {

    TvgSourcesAdapter(Context context) {
        // A null cursor and flags of 0 mean no automatic requery; rows appear only after
        // swapCursor supplies data.
        super(context, null, 0);
    }

    final String getUrl(int position) {
        // getItem moves the adapter's cursor to the position and returns it, so the column is read
        // from that row.
        Cursor cursor = (Cursor) getItem(position);
        return cursor.getString(cursor.getColumnIndexOrThrow("url"));
    }

    /**
     * Only the sources that the user added (type 2) can be edited or deleted.
     */
    final boolean isEditable(Cursor cursor) {
        // Rows of any other type return false.
        return cursor.getInt(cursor.getColumnIndexOrThrow("type")) == 2;
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.list_item_tvg_source, parent, false);
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(ViewIds.url)).setText(cursor.getString(cursor.getColumnIndexOrThrow("url")));
        CheckBox checkbox = (CheckBox) view.findViewById(ViewIds.checkbox);
        // The listener is removed before setChecked so that restoring a recycled row's state does
        // not fire onCheckedChanged and write that value to the previous row's id.
        checkbox.setOnCheckedChangeListener(null);
        checkbox.setChecked(cursor.getInt(cursor.getColumnIndexOrThrow("enabled")) != 0);
        // The _id is boxed as a Long, which matches the (Long) cast in onCheckedChanged.
        checkbox.setTag(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        checkbox.setOnCheckedChangeListener(this);
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        ContentValues values = new ContentValues();
        values.put("enabled", checked);
        mContext.getContentResolver().update(TvgSourcesContract.getContentUriForId((Long) button.getTag()), values, null, null);
    }
}
