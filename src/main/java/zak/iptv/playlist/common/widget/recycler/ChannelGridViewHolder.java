/*
 * Grid cell holder that shows a channel title, loads its logo, and forwards row clicks to an
 * ItemClickListener by adapter position.
 */
package zak.iptv.playlist.common.widget.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zak.iptv.playlist.common.R;
import zak.iptv.playlist.common.image.IconLoader;

public final class ChannelGridViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	
	private final ImageView logo;
	private final TextView title;
	private final ItemClickListener listener;
	
	public ChannelGridViewHolder (final View view, final int logoSize, final ItemClickListener listener) {
		super(view);
		
		logo = (ImageView) view.findViewById(R.id.logo);
		// Forces the logo into a logoSize-by-logoSize square.
		logo.setLayoutParams(new LinearLayout.LayoutParams(logoSize, logoSize));
		
		title = (TextView) view.findViewById(R.id.title);
		
		this.listener = listener;
		view.setOnClickListener(this);
		// Lets a long press fall through to the parent's context-menu handling.
		view.setLongClickable(true);
	}
	
	final void bind (final String name, final String title, final String logoUrl, final IconLoader imageLoader) {
		this.title.setText(title);
		imageLoader.load(name, logoUrl, logo);
	}
	@Override
	public final void onClick (final View view) {
		final int position;
		position = getAdapterPosition();
		// getAdapterPosition is -1 (NO_POSITION) while the item is pending layout or has been
		// removed; such clicks are dropped.
		if (position >= 0) {
			listener.onItemClick(position);
		}
	}
}
