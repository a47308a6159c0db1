/*
 * Grid adapter that inflates channel_grid_item cells with square logos sized by IconSizes, loaded
 * at the large logo density. It binds each cursor row's name, formatted title and logo into a
 * ChannelGridViewHolder.
 */
package zak.iptv.playlist.common.widget.recycler;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import zak.iptv.playlist.common.R;
import zak.iptv.playlist.common.image.IconSizes;

public final class ChannelGridAdapter extends BaseChannelCursorAdapter {
	
	private final int logoSize;
	/**
	 * Same columns as the base projection; getProjection returns this array in place of the base
	 * one.
	 */
	private static String []projection;
	static {
		projection = new String[] {
				"_id",
				"url",
				"number",
				"name",
				"logo",
				"favorite"
		};
	}
	
	public ChannelGridAdapter (final Context context, final boolean showNumbers) {
		super(context, showNumbers, true);
		
		logoSize = IconSizes.getIconSize(context);
	}
	
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder (final ViewGroup viewGroup, final int type) {
		final View view;
		view = getInflater().inflate(R.layout.channel_grid_item, viewGroup, false);
		// The item listener is read when the holder is created, so setItemListener must be called
		// before holders are built.
		return new ChannelGridViewHolder(view, logoSize, getItemListener());
	}
	
	@Override
	public final void bindCursor (final RecyclerView.ViewHolder viewHolder, final Cursor cursor) {
		final ChannelGridViewHolder holder;
		holder = (ChannelGridViewHolder) viewHolder;
		final String name;
		name = getName(cursor);
		holder.bind(name, formatTitle(name, cursor), getLogo(cursor), getImageLoader());
	}
	
	@Override
	public final String[] getProjection () {
		return projection;
	}
}
