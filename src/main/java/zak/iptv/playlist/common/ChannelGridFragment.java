/*
 * Grid form of the channel page. It keeps the base class's loading, taps and menus and replaces
 * only the adapter and the layout manager.
 */
package zak.iptv.playlist.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import zak.iptv.playlist.common.image.IconSizes;
import zak.iptv.playlist.common.widget.recycler.AdaptiveGridLayoutManager;
import zak.iptv.playlist.common.widget.recycler.BaseChannelCursorAdapter;
import zak.iptv.playlist.common.widget.recycler.ChannelGridAdapter;

/**
 * Channels as a grid of logos.
 */
public final class ChannelGridFragment extends ChannelListFragment {

    public static ChannelGridFragment newInstance(long playlistId, String group, boolean live) {
        return withArguments(new ChannelGridFragment(), playlistId, group, live);
    }

    @Override
    protected BaseChannelCursorAdapter createAdapter(Context context, boolean showNumbers) {
        // Unlike the base list adapter, this one gets no ScheduleItemListener.
        return new ChannelGridAdapter(context, showNumbers);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager(Context context) {
        // The adaptive grid manager is given twice the icon size taken from IconSizes.
        return new AdaptiveGridLayoutManager(context, IconSizes.getIconSize(context) * 2);
    }
}
