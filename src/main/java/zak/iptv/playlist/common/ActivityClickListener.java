package zak.iptv.playlist.common;

import android.view.View;

/**
 * Forwards view clicks to the activity's onActionClick.
 */
final class ActivityClickListener implements View.OnClickListener
{
    @Override
    public final void onClick(View v)
    {
        activity.onActionClick();
    }

    ActivityClickListener(AbstractChannelsActivity activity) {
        this.activity = activity;
    }

    final AbstractChannelsActivity activity;
}
