/*
 * Gives the searchable channels screen a navigation drawer whose header and menu group show recent
 * playlists. onCreate wires the drawer toggle, the NavigationView and its header views, then
 * starts a loader for recent playlists. The static helpers take the activity and an adapter and
 * fill the header, the recent-playlists menu group and the toolbar title from the adapter's rows.
 * groupVisible records whether that group is expanded, and it is reapplied each time the group is
 * rebuilt. The back key closes an open drawer before normal back handling runs.
 */
package zak.iptv.playlist.common;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import ru.bellevio.core.util.StringUtils;
import zak.iptv.playlist.common.provider.PlaylistRepository;
import zak.iptv.playlist.common.provider.PlaylistsContract;
import zak.iptv.playlist.common.permission.AppSettings;

public abstract class NavigationChannelsActivity extends SearchableChannelsActivity
{
    NavigationView navigationView;
    boolean groupVisible = false;

    View headerView;
    TextView titleView;
    TextView subtitleView;
    private View backgroundView;

    PlaylistCursorAdapter navAdapter;
    private DrawerLayout drawerLayout;

    private final RecentPlaylistsLoaderCallbacks loaderCallbacks = new RecentPlaylistsLoaderCallbacks(this);
    final Handler handler = new Handler();

    static void showPlaylistTitle(NavigationChannelsActivity activity, PlaylistCursorAdapter adapter)
    {
        String name = null;
        // Uses the first row's display name. With no rows, or an empty name, the activity's own
        // title is used instead.
        if (adapter.getCount() > 0) {
            name = PlaylistCursorAdapter.getDisplayName(adapter, 0);
        }
        activity.getSupportActionBar().setTitle(StringUtils.isEmpty(name) ? activity.getTitle() : name);
    }

    static void dismissDrawer(NavigationChannelsActivity activity)
    {
        activity.closeDrawer();
    }

    static void showRecentPlaylists(NavigationChannelsActivity activity, PlaylistCursorAdapter adapter)
    {
        // The header shows row 0. With no rows, both texts are cleared rather than left over from
        // an earlier load.
        if (adapter.getCount() > 0) {
            activity.subtitleView.setText(adapter.getUrl(0));
            activity.titleView.setText(PlaylistCursorAdapter.getDisplayName(adapter, 0));
        } else {
            activity.titleView.setText("");
            activity.subtitleView.setText("");
        }

        Menu menu = activity.navigationView.getMenu();
        // The whole group is removed first, so each reload replaces its entries instead of
        // appending duplicates.
        menu.removeGroup(ViewIds.recent_playlists_group);

        // The current playlist is shown in the header; up to four more are listed, then an entry for the rest.
        int count = Math.min(adapter.getCount(), 5);
        // Item ids equal adapter positions. For example, 7 rows give count 5, so rows 1–4 become
        // items 1–4 and "more" gets id 5. With 2 rows there is one item (id 1) and "more" gets id
        // 2.
        for (int i = 1; i < count; i++) {
            menu.add(ViewIds.recent_playlists_group, i, 0, PlaylistCursorAdapter.getDisplayName(adapter, i))
                    .setIcon(PlaylistsContract.isFilePath(adapter.getUrl(i))
                            ? Drawables.ic_playlist_primary
                            : Drawables.ic_playlist_secondary);
        }
        // Added even when the adapter is empty, in which case its id is 0.
        menu.add(ViewIds.recent_playlists_group, count, 0, Strings.more_playlists).setIcon(Drawables.ic_more);

        // New menu items start visible, so the stored expand state is reapplied to keep a
        // collapsed group collapsed.
        activity.updateGroupVisibility(activity.groupVisible);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Depends on super.onCreate (PagerActivity) having set the layout and toolbar;
        // getToolbar() is valid only after that.
        drawerLayout = (DrawerLayout) findViewById(ViewIds.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, getToolbar(), Strings.drawer_open, Strings.drawer_close);

        drawerLayout.setDrawerListener(toggle);
        // Makes the toggle icon match the drawer's current open or closed state.
        toggle.syncState();

        navigationView = (NavigationView) findViewById(ViewIds.nav_view);
        navigationView.setNavigationItemSelectedListener(navigationListener);

        // The title, subtitle and toggle background live in the NavigationView's first header, not
        // in the activity layout, so they are looked up there.
        View headerLayout = navigationView.getHeaderView(0);

        headerView = headerLayout.findViewById(ViewIds.nav_header);
        headerView.setOnClickListener(new ContentHolder(this));

        backgroundView = headerView.findViewById(ViewIds.nav_header_toggle);

        titleView = (TextView) headerLayout.findViewById(ViewIds.name);
        subtitleView = (TextView) headerLayout.findViewById(ViewIds.url);

        navAdapter = new PlaylistCursorAdapter(getSupportActionBar().getThemedContext());

        // Started last, after every view the helpers touch is assigned, because initLoader can
        // deliver existing data at once.
        getSupportLoaderManager().initLoader(0, null, loaderCallbacks);
    }

    protected abstract void showAboutDialog();

    /**
     * Keeps three things in step: the menu group's visibility, the header background and
     * groupVisible, which showRecentPlaylists reapplies after every rebuild.
     */
    final void updateGroupVisibility(boolean visible)
    {
        navigationView.getMenu().setGroupVisible(ViewIds.recent_playlists_group, visible);
        backgroundView.setBackgroundResource(visible ? Drawables.bg_header_expanded : Drawables.bg_header_collapsed);
        groupVisible = visible;
    }

    final void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.START);
    }

    protected final void rememberPlaylist(String url, String name, int maxHistorySize)
    {
        // Makes the URL the current channels URL in settings and records it in the recent-playlist
        // history, passing maxHistorySize on to the repository.
        AppSettings.getInstance(this).setChannelsUrl(url);
        PlaylistRepository.getInstance(this)
                .saveRecentPlaylist(url, name, maxHistorySize);
    }

    @Override
    public void onBackPressed()
    {
        // An open drawer takes the back press; normal back handling runs only when the drawer is
        // closed.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            closeDrawer();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Field initializers run at construction, so this listener already exists when onCreate hands
     * it to the NavigationView, even though it is declared last.
     */
    private final NavigationItemListener navigationListener = new NavigationItemListener(this);
}
