/*
 * Shows a playlist's channels as a grid of tiles, each with its current programme. It does this by
 * supplying a ProgramAdapter and an AdaptiveGridLayoutManager to the base channel list fragment's
 * factory hooks. newInstance packs the playlist id, group and live flag into the arguments that
 * the base class reads.
 */
package zak.iptv.playlist.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import zak.iptv.playlist.common.widget.recycler.AdaptiveGridLayoutManager;
import zak.iptv.playlist.common.widget.recycler.BaseChannelCursorAdapter;
import zak.iptv.playlist.common.widget.recycler.ProgramAdapter;

/**
 * Channels as tiles with their current programme.
 */
public final class ChannelTileFragment extends ChannelListFragment {

    public static ChannelTileFragment newInstance(long playlistId, String group, boolean live) {
        return withArguments(new ChannelTileFragment(), playlistId, group, live);
    }

    @Override
    protected BaseChannelCursorAdapter createAdapter(Context context, boolean showNumbers) {
        return new ProgramAdapter(context, showNumbers);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager(Context context) {
        // 280 dp converted to whole pixels by the screen density: at density 2.0 this is
        // Math.round(560.0) = 560, and that pixel size is what the adaptive grid receives.
        return new AdaptiveGridLayoutManager(context, Math.round(280 * context.getResources().getDisplayMetrics().density));
    }
}
