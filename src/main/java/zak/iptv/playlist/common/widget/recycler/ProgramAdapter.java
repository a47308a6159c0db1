/*
 * EPG-backed list adapter that inflates channel_program_item rows. It binds each cursor row's
 * name, formatted title and logo, plus the programme the EpgLoader holds for that position, into a
 * ProgramViewHolder.
 */
package zak.iptv.playlist.common.widget.recycler;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import zak.iptv.playlist.common.R;
import zak.iptv.playlist.common.epg.EpgEntry;

public final class ProgramAdapter extends EpgCursorAdapter {
	public ProgramAdapter (final Context context, final boolean showNumbers) {
		super(context, showNumbers);
	}
	
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder (final ViewGroup viewGroup, final int type) {
		final View view;
		view = getInflater().inflate(R.layout.channel_program_item, viewGroup, false);
		// The item listener is copied into the holder at creation, so set it before the list first
		// lays out.
		return new ProgramViewHolder(view, getItemListener());
	}
	
	@Override
	public final void bindCursor (final RecyclerView.ViewHolder viewHolder, final Cursor cursor) {
		final ProgramViewHolder holder;
		holder = (ProgramViewHolder) viewHolder;
		final String name;
		name = getName(cursor);
		final EpgEntry program;
		program = getProgram(cursor.getPosition());
		holder.bind(name, formatTitle(name, cursor), getLogo(cursor), getImageLoader(), program);
	}
}
