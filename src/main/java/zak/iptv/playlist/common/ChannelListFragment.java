/*
 * Shows one page of a playlist's channels in a RecyclerView fed by a cursor loader. setupRecycler
 * builds the adapter and the layout manager through two overridable factory methods. The loader's
 * query comes from the adapter, using the arguments set by withArguments and the current search
 * text, and its results are swapped into the adapter. The guide updates of an EPG adapter run only
 * between onResume and onPause. Taps, the info button and the context menu read the row at a
 * position and pass its fields to the hosting AbstractChannelsActivity.
 */
package zak.iptv.playlist.common;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import zak.iptv.playlist.R;
import zak.iptv.playlist.common.permission.AppSettings;
import zak.iptv.playlist.common.widget.recycler.BaseChannelCursorAdapter;
import zak.iptv.playlist.common.widget.recycler.ChannelProgressAdapter;
import zak.iptv.playlist.common.widget.recycler.DividerItemDecoration;
import zak.iptv.playlist.common.widget.recycler.EpgCursorAdapter;
import zak.iptv.playlist.common.widget.recycler.ItemClickListener;
import zak.iptv.playlist.common.widget.recycler.RecyclerContextMenuInfo;

/**
 * One page of channels: the favorites, a group or all channels of a playlist, as a list. A tap
 * plays the channel; the info button and the context menu offer its guide, favorite and logo.
 */
public class ChannelListFragment extends RecyclerFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, ItemClickListener {

    /**
     * The loader and lifecycle callbacks below all use it, so setupRecycler must have run before
     * them.
     */
    private BaseChannelCursorAdapter adapter;
    /**
     * Search text: null until search is called, and kept across loader restarts.
     */
    private String query;

    public static ChannelListFragment newInstance(long playlistId, String group, boolean live) {
        return withArguments(new ChannelListFragment(), playlistId, group, live);
    }

    /**
     * Generic, so each subclass gets its own type back. The three keys set here are the ones read
     * by getPlaylistId and onCreateLoader.
     */
    static <T extends ChannelListFragment> T withArguments(T fragment, long playlistId, String group, boolean live) {
        Bundle args = new Bundle();
        args.putLong("playlist_id", playlistId);
        args.putString("group", group);
        args.putBoolean("live", live);
        fragment.setArguments(args);
        return fragment;
    }

    protected BaseChannelCursorAdapter createAdapter(Context context, boolean showNumbers) {
        ChannelProgressAdapter progressAdapter = new ChannelProgressAdapter(context, showNumbers);
        // The listener is given this fragment.
        progressAdapter.setListener(new ScheduleItemListener(this));
        return progressAdapter;
    }

    protected RecyclerView.LayoutManager createLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    protected long getPlaylistId() {
        return getArguments().getLong("playlist_id");
    }

    /**
     * The cast throws ClassCastException when the host activity is not an
     * AbstractChannelsActivity.
     */
    final AbstractChannelsActivity getChannelsActivity() {
        return (AbstractChannelsActivity) getActivity();
    }

    @Override
    protected final void setupRecycler(RecyclerView recycler) {
        Context context = getActivity();
        // The channel-number setting is read here and again in onResume, so a changed setting
        // shows when the page returns.
        adapter = createAdapter(context, AppSettings.getInstance(context).isShowChannelNumbers());
        adapter.setItemListener(this);
        // The host activity also receives the adapter's logo events.
        adapter.setLogoListener(getChannelsActivity());
        recycler.setLayoutManager(createLayoutManager(context));
        // Grid managers get no divider lines.
        if (!(recycler.getLayoutManager() instanceof GridLayoutManager)) {
            recycler.addItemDecoration(new DividerItemDecoration(context));
        }
        recycler.setAdapter(adapter);
        // onCreateContextMenu casts the menu info to RecyclerContextMenuInfo, so the recycler is
        // expected to supply that type.
        registerForContextMenu(recycler);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader id 0 is the only loader. initLoader reuses an existing one after a configuration
        // change rather than querying again.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.setShowNumbers(AppSettings.getInstance(getActivity()).isShowChannelNumbers());
        // Only adapters that show guide data are started. The matching stopEpg in onPause runs
        // before super.onPause.
        if (adapter instanceof EpgCursorAdapter) {
            ((EpgCursorAdapter) adapter).startEpg();
        }
    }

    @Override
    public void onPause() {
        if (adapter instanceof EpgCursorAdapter) {
            ((EpgCursorAdapter) adapter).stopEpg();
        }
        super.onPause();
    }

    /**
     * Shows the channels whose name holds the text.
     */
    public final void search(String text) {
        query = text;
        // Before the fragment is attached, only the text is stored. onCreateLoader reads it when
        // the loader first starts.
        if (isAdded()) {
            // restartLoader drops the old loader and builds a new one that uses the new query.
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Bundle arguments = getArguments();
        // live and group come from the arguments, and a missing group reads as null.
        return adapter.createLoader(getPlaylistId(), arguments.getBoolean("live"), arguments.getString("group"), query);
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
    }

    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
        // Swapping in null makes the adapter drop the cursor before the loader releases it.
        adapter.swapCursor(null);
    }

    @Override
    public final void onItemClick(int position) {
        // moveToCursor gives null for a position with no row, and then the tap does nothing.
        Cursor cursor = adapter.moveToCursor(position);
        if (cursor != null) {
            getChannelsActivity().openChannel(adapter.getUrl(cursor), adapter.getName(cursor), adapter.getNumber(cursor));
        }
    }

    final void openSchedule(int position) {
        Cursor cursor = adapter.moveToCursor(position);
        if (cursor != null) {
            // The schedule is opened with the adapter's item id at that position and the name from
            // the row.
            getChannelsActivity().openSchedule(adapter.getItemId(position), adapter.getName(cursor));
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        int position = ((RecyclerContextMenuInfo) menuInfo).position;
        Cursor cursor = adapter.moveToCursor(position);
        if (cursor != null) {
            menu.setHeaderTitle(adapter.getName(cursor));
            // The label follows the row's current favorite state. The item id is the same either
            // way, and selecting it toggles the state.
            menu.add(0, R.id.menu_favorite, 0,
                    adapter.isFavoriteAt(position) ? R.string.remove_from_favorites : R.string.add_to_favorites);
            menu.add(0, R.id.menu_logo, 1, R.string.choose_logo);
            menu.add(0, R.id.menu_schedule, 2, R.string.menu_schedule);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Every page of the pager is asked; only the one the user sees answers.
        if (!getUserVisibleHint() || !(item.getMenuInfo() instanceof RecyclerContextMenuInfo)) {
            return false;
        }
        int position = ((RecyclerContextMenuInfo) item.getMenuInfo()).position;
        if (item.getItemId() == R.id.menu_favorite) {
            adapter.toggleFavorite(position);
        } else if (item.getItemId() == R.id.menu_logo) {
            getChannelsActivity().pickFileFor(adapter.getName(adapter.moveToCursor(position)));
        } else if (item.getItemId() == R.id.menu_schedule) {
            openSchedule(position);
        } else {
            // Items not handled here go to the default handling of the superclass.
            return super.onContextItemSelected(item);
        }
        return true;
    }
}
