/*
 * Binds one row of a program guide list from a ProgramCursor. Start time and title are always
 * shown, and a progress bar appears while the program is on air. Details mode adds the icon,
 * subtitle, description and colored category tags. Rows are recycled, so bind sets or hides every
 * optional view rather than relying on defaults. Tapping a row reports its adapter position to the
 * DayRecyclerAdapter as the selected position.
 */
package zak.iptv.playlist.common;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import ru.bellevio.android.tvg.ProgramCursor;
import zak.iptv.playlist.common.image.ColorPalette;

/**
 * View holder for programs list.
 */
final class ProgramViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final TextView timeView;
    private final TextView titleView;

    private final ProgressBar progressBar;
    private final ImageView iconView;
    private final TextView subtitleView;
    private final TextView descriptionView;
    private final LinearLayoutCompat tagsContainer;
    private final DayRecyclerAdapter listener;

    ProgramViewHolder(final View itemView, DayRecyclerAdapter listener) {
        super(itemView);
        timeView = (TextView) itemView.findViewById(ViewIds.program_time);
        titleView = (TextView) itemView.findViewById(ViewIds.program_title);
        progressBar = (ProgressBar) itemView.findViewById(ViewIds.program_progress);
        // Progress is measured in thousandths of the program length.
        progressBar.setMax(1000);
        iconView = (ImageView) itemView.findViewById(ViewIds.program_icon);
        subtitleView = (TextView) itemView.findViewById(ViewIds.program_subtitle);
        descriptionView = (TextView) itemView.findViewById(ViewIds.program_description);
        tagsContainer = (LinearLayoutCompat) itemView.findViewById(ViewIds.program_categories);
        this.listener = listener;
        itemView.setOnClickListener(this);
    }

    /**
     * Null or empty text collapses the view, so missing fields take no space.
     */
    private static void setTextOrHide(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * now and the cursor times must use the same clock unit, because they are compared with each
     * other and turned directly into Date values.
     */
    final void bind(
            ProgramCursor program,
            long now,
            DateFormat timeFormat,
            boolean details,
            LayoutInflater inflater,
            com.squareup.picasso.Picasso picasso) {
        long startTime = program.getStartTime();

        timeView.setText(timeFormat.format(new Date(startTime)));
        titleView.setText(program.getTitle());

        // Only a program running at now gets a bar: it must start at or before now and end after
        // it.
        if ((startTime <= now) && (program.getEndTime() > now)) {
            // elapsed part of the program, scaled to the progress bar maximum
            int progress = progressBar.getMax();
            long programStart = program.getStartTime();
            if (now <= program.getStartTime()) {
                progress = 0;
            } else {
                long programEnd = program.getEndTime();
                if (now < programEnd) {
                    // For a program from 1000 to 3000 with now at 1500, progress is 500 * 1000 /
                    // 2000 = 250, a quarter of the bar. The product is computed in long before the
                    // cast.
                    progress = (int) ((now - programStart) * progress / (programEnd - programStart));
                }
            }
            progressBar.setProgress(progress);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }

        // Outside details mode no icon is loaded, even when the cursor has one.
        String iconUrl = details ? program.getIcon() : null;
        if (iconUrl != null) {
            picasso.load(iconUrl).into(iconView);
            iconView.setVisibility(View.VISIBLE);
        } else {
            // Cancelling keeps a pending load for the row's previous program from landing in this
            // recycled view.
            picasso.cancelRequest(iconView);
            iconView.setVisibility(View.GONE);
        }

        // subtitle
        setTextOrHide(subtitleView, details ? program.getSubtitle() : null);

        // description
        setTextOrHide(descriptionView, details ? program.getDescription() : null);

        // Tag views are reused across binds. The container grows to the needed count, surplus
        // children are hidden, and children are never removed.
        List<String> tags = details ? program.getCategoryList() : Collections.<String>emptyList();
        if (!tags.isEmpty()) {
            while (tagsContainer.getChildCount() < tags.size()) {
                inflater.inflate(Layouts.program_category, tagsContainer);
            }

            for (int i = 0; i < tags.size(); i++) {
                TextView tag = (TextView) tagsContainer.getChildAt(i);
                String tagText = tags.get(i);
                setTextOrHide(tag, tagText);
                GradientDrawable background = ((GradientDrawable) tag.getBackground());
                // Each tag background must be a GradientDrawable. Its color comes from the palette
                // keyed by the tag text, so equal category texts pass the same key.
                background.setColor(ColorPalette.DEFAULT.getColor(tagText));
            }

            for (int i = tags.size(); i < tagsContainer.getChildCount(); i++) {
                setTextOrHide((TextView) tagsContainer.getChildAt(i), null);
            }
            tagsContainer.setVisibility(View.VISIBLE);
        } else {
            tagsContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onClick(View view) {
        // A negative position means the row is no longer bound to adapter data, so the click is
        // ignored.
        int position = getAdapterPosition();
        if (position >= 0) {
            listener.setSelectedPosition(position);
        }
    }
}
