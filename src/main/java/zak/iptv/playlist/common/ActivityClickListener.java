/*
 * Turns a click on any view into a retry on the given channels activity. The clicked view is
 * ignored, so every view this listener is set on triggers the same retry.
 */
package zak.iptv.playlist.common;

import android.view.View;

/**
 * Forwards view clicks to the activity's onRetryClick.
 */
final class ActivityClickListener implements View.OnClickListener
{
    @Override
    public final void onClick(View v)
    {
        activity.onRetryClick();
    }

    ActivityClickListener(AbstractChannelsActivity activity) {
        this.activity = activity;
    }

    final AbstractChannelsActivity activity;
}
