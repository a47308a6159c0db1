/*
 * Channel list for search results that reuses ChannelListFragment but takes its playlist id from
 * the hosting activity rather than from its arguments.
 */
package zak.iptv.playlist.common;

/**
 * Channels of the current playlist whose name matches the search text.
 */
public final class SearchFragment extends ChannelListFragment {

    /**
     * The url is the current playlist's, whose channels are read through the activity's playlist
     * id.
     */
    public static ChannelListFragment newInstance(String url, String group, boolean live) {
        // -1 fills the stored playlist id, since getPlaylistId below asks the activity instead.
        return withArguments(new SearchFragment(), -1, group, live);
    }

    @Override
    protected long getPlaylistId() {
        return getChannelsActivity().getPlaylistId();
    }
}
