/*
 * Binds a channel row's title and logo, shows the current programme title and progress when an EPG
 * entry exists, and forwards row clicks by adapter position.
 */
package zak.iptv.playlist.common.widget.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import zak.iptv.playlist.common.R;
import zak.iptv.playlist.common.epg.EpgEntry;
import zak.iptv.playlist.common.image.IconLoader;

/**
 * Row holder with title, current programme title and a progress bar on a 0–1000 scale.
 */
public final class ProgramViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	
	private final ImageView logo;
	private final TextView title;
	private final TextView subtitle;
	private final ProgressBar progress;
	private final ItemClickListener listener;
	
	ProgramViewHolder (final View view, final ItemClickListener listener) {
		super(view);
		
		logo = (ImageView) view.findViewById(R.id.logo);
		
		title = (TextView) view.findViewById(R.id.title);
		subtitle = (TextView) view.findViewById(R.id.subtitle);
		
		progress = (ProgressBar) view.findViewById(R.id.progress);
		progress.setMax(1000);
		
		this.listener = listener;
		view.setOnClickListener(this);
		// Long-clickable so that a long press reaches the parent's context-menu handling.
		view.setLongClickable(true);
	}
	
	final void bind (final String name, final String title, final String logoUrl, final IconLoader imageLoader, final EpgEntry entry) {
		this.title.setText(title);
		imageLoader.load(name, logoUrl, logo);
		
		// Recycled holders need every setting restored in both cases. With an entry, the title is
		// kept to one line above the subtitle and progress bar; without one, the title may wrap
		// and those views are hidden.
		if (entry != null) {
			this.title.setSingleLine(true);
			subtitle.setVisibility(View.VISIBLE);
			progress.setVisibility(View.VISIBLE);
			subtitle.setText(entry.getEpg().getTitle());
			progress.setProgress(entry.getProgress());
		} else {
			this.title.setSingleLine(false);
			subtitle.setVisibility(View.GONE);
			progress.setVisibility(View.GONE);
		}
	}
	
	@Override
	public final void onClick (final View view) {
		final int position;
		position = getAdapterPosition();
		// Position -1 means the item is pending layout or has been removed; such clicks are
		// dropped.
		if (position >= 0) {
			listener.onItemClick(position);
		}
	}
}
