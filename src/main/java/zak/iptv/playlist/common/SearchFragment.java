package zak.iptv.playlist.common;

/**
 * Channels of the current playlist whose name matches the search text.
 */
public final class SearchFragment extends ChannelListFragment {

    public static ChannelListFragment newInstance(String url, String group, boolean live) {
        SearchFragment fragment = withArguments(new SearchFragment(), -1, group, live);
        fragment.getArguments().putString("url", url);
        return fragment;
    }

    @Override
    protected long getPlaylistId() {
        return getChannelsActivity().getPlaylistId();
    }
}
