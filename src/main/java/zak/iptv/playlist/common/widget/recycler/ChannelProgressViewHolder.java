/*
 * Binds a channel row and, when an EPG entry exists, its current programme title and progress.
 * Clicks from the row and from the info button are routed to separate listeners by adapter
 * position.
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
 * Row holder with title, current programme title, progress bar and info button. One click handler
 * serves both the row and the button.
 */
public final class ChannelProgressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final ImageView logo;
    private final TextView title;
    private final TextView subtitle;
    private final ProgressBar progress;
    private final ImageView infoButton;
    private final ItemClickListener itemListener;
    private final ItemClickListener infoListener;

    ChannelProgressViewHolder(final View view, ItemClickListener itemListener, ItemClickListener infoListener) {
        super(view);

        logo = (ImageView) view.findViewById(R.id.logo);

        title = (TextView) view.findViewById(R.id.title);
        subtitle = (TextView) view.findViewById(R.id.subtitle);

        progress = (ProgressBar) view.findViewById(R.id.progress);
        // entry.getProgress is passed straight in, so values are read on this 0–1000 scale.
        progress.setMax(1000);

        infoButton = (ImageView) view.findViewById(R.id.info);

        this.itemListener = itemListener;
        this.infoListener = infoListener;
        view.setOnClickListener(this);
        // Long-clickable so that a long press reaches the parent's context-menu handling.
        view.setLongClickable(true);
        infoButton.setOnClickListener(this);
    }

    final void bind(final String name, final String title, final String logoUrl,
                    final IconLoader imageLoader, final EpgEntry entry) {
        this.title.setText(title);
        imageLoader.load(name, logoUrl, logo);

        // Holders are recycled, so both branches set every visibility: a row with no EPG entry
        // must hide the subtitle, progress bar and info button left over from an earlier binding.
        if (entry != null) {
            subtitle.setVisibility(View.VISIBLE);
            progress.setVisibility(View.VISIBLE);
            subtitle.setText(entry.getEpg().getTitle());
            progress.setProgress(entry.getProgress());
            // The info button shows only when there is an entry, so info clicks only arrive for
            // rows that have a programme.
            infoButton.setVisibility(View.VISIBLE);
        } else {
            subtitle.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            infoButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onClick(final View view) {
        final int position;
        position = getAdapterPosition();
        // Clicks while the position is -1 (pending layout or removed) are ignored; the clicked
        // view decides which listener receives the position.
        if (position >= 0) {
            if (view == infoButton) {
                infoListener.onItemClick(position);
            } else {
                itemListener.onItemClick(position);
            }
        }
    }
}
