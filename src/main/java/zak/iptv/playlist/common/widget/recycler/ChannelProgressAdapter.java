/*
 * EPG-backed list adapter that inflates channel_progress_item rows. It binds each row with the
 * channel's name, title and logo, plus the programme the EpgLoader holds for that cursor position.
 * Row clicks go to the base item listener, and info-button clicks go to the listener set here.
 */
package zak.iptv.playlist.common.widget.recycler;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import zak.iptv.playlist.common.R;
import zak.iptv.playlist.common.epg.EpgEntry;

public final class ChannelProgressAdapter extends EpgCursorAdapter {
	private ItemClickListener listener;
	
	public ChannelProgressAdapter (final Context context, final boolean showNumbers) {
		super(context, showNumbers);
	}
	
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder (final ViewGroup viewGroup, final int type) {
		final View view;
		view = getInflater().inflate(R.layout.channel_progress_item, viewGroup, false);
		// Both listeners are copied into the holder at creation, so set them before the list first
		// lays out.
		return new ChannelProgressViewHolder(view, getItemListener(), listener);
	}
	
	@Override
	public final void bindCursor (final RecyclerView.ViewHolder viewHolder, final Cursor cursor) {
		final ChannelProgressViewHolder holder;
		holder = (ChannelProgressViewHolder) viewHolder;
		final String name;
		name = getName(cursor);
		final EpgEntry program;
		program = getProgram(cursor.getPosition());
		holder.bind(name, formatTitle(name, cursor), getLogo(cursor), getImageLoader(), program);
	}
	
	public final void setListener (ItemClickListener listener) {
		this.listener = listener;
	}
}
