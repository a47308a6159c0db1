/*
 * Base channels screen that loads one playlist and shows its channels in a tabbed pager, with one
 * tab per category; view and sort modes are switched from the options menu. setPlaylist gets a
 * DataLoader, registers this activity as its listener and calls startLoad. startLoad either asks
 * for file-read permission first or hands off to the loader. onResult and onError then rebuild the
 * tabs and the bottom-bar message, and refreshView decides whether the bar is expanded. Subclasses
 * supply channel opening, schedule opening and error text.
 */
package zak.iptv.playlist.common;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import ru.bellevio.android.tvg.util.SelectionBuilder;

import zak.iptv.playlist.common.dialog.WifiSettingsDialog;
import zak.iptv.playlist.common.loader.DataLoader;
import zak.iptv.playlist.common.loader.LoadException;
import zak.iptv.playlist.common.loader.PlaylistRequest;
import zak.iptv.playlist.common.loader.PlaylistResult;
import zak.iptv.playlist.common.provider.ChannelPreferences;
import zak.iptv.playlist.common.provider.ChannelsContract;
import zak.iptv.playlist.common.provider.IptvProvider;
import zak.iptv.playlist.common.provider.PlaylistsContract;
import zak.iptv.playlist.common.permission.AppSettings;
import zak.iptv.playlist.common.permission.ChannelSortMode;
import zak.iptv.playlist.common.permission.ChannelViewMode;
import zak.iptv.playlist.common.permission.DeviceCheck;
import zak.iptv.playlist.common.permission.DialogFactory;
import zak.iptv.playlist.common.permission.DialogShower;
import zak.iptv.playlist.common.permission.MenuTinter;
import zak.iptv.playlist.common.permission.PermissionRequester;
import zak.iptv.playlist.common.permission.WifiStatus;
import zak.iptv.playlist.common.widget.recycler.LogoListener;

public abstract class AbstractChannelsActivity extends PagerActivity implements LogoListener {
    private static final String TAG = AbstractChannelsActivity.class.getSimpleName();

    /**
     * Null until setPlaylist runs, and getPlaylistId reports -1 while it is null. startLoad reads
     * its URL without a check, so it must only run once a playlist with a URL is set.
     */
    private PlaylistRequest currentPlaylist;
    private ChannelsPagerAdapter pagerAdapter;
    /**
     * Read from AppSettings in onCreate and kept equal to the stored setting by setViewMode.
     */
    ChannelViewMode viewMode;
    private ChannelSortMode sortOrder;

    /**
     * There are two requesters so that a playlist-file request and a logo-file request are tracked
     * apart. Both are reset at every startLoad, and both receive every activity result and
     * permission result.
     */
    private final PermissionRequester playlistPermission = new PrimaryPermissionRequester(this);
    private final PermissionRequester logoPermission = new SecondaryPermissionRequester(this);
    /**
     * Created in onCreate, so checkWifi must not run before onCreate.
     */
    private WifiStatus wifiStatus;

    /**
     * A file URL is returned unchanged. Any other uri is looked up through the content resolver,
     * and its DATA path becomes a file uri. The result is null when the query gives no cursor, no
     * row or a null path.
     */
    private Uri toFileUri(final Uri uri) {
        Uri fileUri = uri;
        if (!URLUtil.isFileUrl(fileUri.toString())) {
            Cursor cursor = getContentResolver().query(fileUri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    // getColumnIndexOrThrow throws when the DATA column is missing; the finally
                    // block still closes the cursor.
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // moveToFirst is false for an empty result, which gives a null path and so a
                    // null uri.
                    String path = cursor.moveToFirst() ? cursor.getString(column_index) : null;
                    if (path != null) {
                        fileUri = Uri.fromFile(new File(path));
                    } else {
                        fileUri = null;
                    }
                } finally {
                    cursor.close();
                }
            } else {
                fileUri = null;
            }
        }

        return fileUri;
    }

    /**
     * The playlist id for which the "loaded from cache" toast was last shown, and -1 means none.
     * It is static, so all instances of this activity share it.
     */
    static private long cacheToastPlaylistId = -1;

    /**
     * Every page gets the current playlist id (-1 with no playlist), its group title and the live
     * flag. A view mode with no case here ends in UnsupportedOperationException.
     */
    protected final Fragment createFragment(boolean live, String groupTitle, ChannelViewMode viewMode) {
        switch (viewMode) {
            case List:
                return ChannelListFragment.newInstance(getPlaylistId(), groupTitle, live);
            case Grid:
                return ChannelGridFragment.newInstance(getPlaylistId(), groupTitle, live);
            case Tile:
                return ChannelTileFragment.newInstance(getPlaylistId(), groupTitle, live);
            default:
                throw new UnsupportedOperationException("Unknown view mode");
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wifiStatus = new WifiStatus(this);

        ViewPager viewPager = getViewPager();
        TabLayout tabLayout = getTabLayout();
        pagerAdapter = new ChannelsPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Tab layout
        tabLayout.setupWithViewPager(viewPager);
        // The start page comes from settings; passing false skips the scroll animation, so the
        // pager opens directly on that page.
        int pageIndex = AppSettings.getInstance(this).getStartPageIndex();
        viewPager.setCurrentItem(pageIndex, false);

        // Listeners
        getBottomBar().setNegativeListener(new ChannelsClickListener(this));
        getBottomBar().setPositiveListener(new ActivityClickListener(this));

        // Both modes are read here, before the options menu is first built, because
        // onCreateOptionsMenu reads both fields.
        viewMode = AppSettings.getInstance(this).getChannelsViewMode();
        sortOrder = AppSettings.getInstance(this).getChannelsSortMode();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The submenus are added only while the pager is visible. With the pager hidden, the menu
        // holds only what super and subclasses add.
        if (isPagerVisible()) {
            // View mode menu
            SubMenu viewModeSubMenu = menu.addSubMenu(R.string.view_mode);
            // The submenu's own item carries the icon of the current view mode, so the action bar
            // shows which mode is active.
            viewModeSubMenu.getItem()
                    .setIcon(viewMode.getIconRes());
            MenuItemCompat.setShowAsAction(viewModeSubMenu.getItem(), MenuItem.SHOW_AS_ACTION_ALWAYS);

            setViewModeItem(viewModeSubMenu.add(0, R.id.view_mode_list, 0, R.string.view_mode_list), ChannelViewMode.List);
            setViewModeItem(viewModeSubMenu.add(0, R.id.view_mode_grid, 0, R.string.view_mode_grid), ChannelViewMode.Grid);
            setViewModeItem(viewModeSubMenu.add(0, R.id.view_mode_tile, 0, R.string.view_mode_tile), ChannelViewMode.Tile);

            // Makes group 0 exclusive, so checking one mode unchecks the others, in line with the
            // single check set by setViewModeItem.
            viewModeSubMenu.setGroupCheckable(0, true, true);
            MenuTinter.tintMenuItem(viewModeSubMenu.getItem(), this);

            // Sort mode menu
            SubMenu sortSubMenu = menu.addSubMenu(Menu.NONE, R.id.sort_menu, 1, R.string.sort_by);
            // The sort submenu always stays in the overflow menu, unlike the view-mode submenu.
            MenuItemCompat.setShowAsAction(sortSubMenu.getItem(), MenuItem.SHOW_AS_ACTION_NEVER);

            // An item is checked only when it equals the stored mode. For example, with Name
            // stored, only sort_by_name shows a check.
            sortSubMenu.add(0, R.id.sort_by_number, 0, R.string.sort_by_number).setChecked(sortOrder.equals(ChannelSortMode.Number));
            sortSubMenu.add(0, R.id.sort_by_name, 0, R.string.sort_by_name).setChecked(sortOrder.equals(ChannelSortMode.Name));
            sortSubMenu.add(0, R.id.sort_by_url, 0, R.string.sort_by_url).setChecked(sortOrder.equals(ChannelSortMode.Url));

            sortSubMenu.setGroupCheckable(0, true, true);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any id not matched below goes to super, and super's answer is returned.
        boolean handled = true;
        int id = item.getItemId();

        if (id == R.id.view_mode_list) {
            setViewMode(ChannelViewMode.List);
        } else if (id == R.id.view_mode_grid) {
            setViewMode(ChannelViewMode.Grid);
        } else if (id == R.id.view_mode_tile) {
            setViewMode(ChannelViewMode.Tile);
        } else if (id == R.id.sort_by_number) {
            setSortOrder(ChannelSortMode.Number);
        } else if (id == R.id.sort_by_name) {
            setSortOrder(ChannelSortMode.Name);
        } else if (id == R.id.sort_by_url) {
            setSortOrder(ChannelSortMode.Url);
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private void setViewModeItem(MenuItem menuItem, ChannelViewMode viewMode) {
        menuItem.setIcon(viewMode.getIconRes()).setChecked(this.viewMode == viewMode);
    }

    /**
     * Only a real change does work. The mode is stored so the next onCreate restores it, the menu
     * is rebuilt to move the check mark, and the adapter is told its pages changed. Picking the
     * current mode again does nothing.
     */
    private void setSortOrder(ChannelSortMode sortOrder) {
        if (this.sortOrder != sortOrder) {
            this.sortOrder = sortOrder;

            AppSettings.getInstance(this).setChannelsSortMode(sortOrder);
            supportInvalidateOptionsMenu();
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same rule as setSortOrder: reselecting the current mode is a no-op. A change is stored, the
     * menu icon and checks are rebuilt, and the pages are refreshed so they can use the new mode.
     */
    private void setViewMode(ChannelViewMode viewMode) {
        if (this.viewMode != viewMode) {
            this.viewMode = viewMode;

            AppSettings.getInstance(this).setChannelsViewMode(viewMode);
            supportInvalidateOptionsMenu();
            pagerAdapter.notifyDataSetChanged();
        }
    }

    protected static boolean supportsCategories() {
        return true;
    }

    /**
     * With showTabs false, the adapter gets null titles and the strip is hidden; with true, it
     * gets the playlist's categories. setupWithViewPager recreates the tabs from the adapter and
     * can move the pager, so the page index is saved first and restored after. The matching tab is
     * then selected so the strip and the pager agree.
     */
    private void updateTabs(boolean showTabs) {
        final String[] categories = showTabs ? loadCategories() : null;
        pagerAdapter.setTitles(categories);
        pagerAdapter.notifyDataSetChanged();
        TabLayout tabLayout = getTabLayout();
        tabLayout.setVisibility(showTabs ? View.VISIBLE : View.GONE);

        ViewPager viewPager = getViewPager();
        int currentPageIndex = viewPager.getCurrentItem();
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(currentPageIndex, false);
        //noinspection ConstantConditions
        tabLayout.getTabAt(viewPager.getCurrentItem()).select();
    }

    /**
     * Queries the provider's channels/groups uri for the category column, limited to the current
     * playlist by applyPlaylistFilter, with MIN(_id) passed as the sort order. An empty result
     * gives null, which updateTabs treats like hidden tabs. Rows with a null category are dropped,
     * so the array can be shorter than the row count.
     */
    private String[] loadCategories() {
        SelectionBuilder selectionBuilder = ChannelsContract.applyPlaylistFilter(
                new SelectionBuilder(), getPlaylistId());

        Cursor cursor = getContentResolver().query(
                Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + IptvProvider.getAuthority())
                        .buildUpon().appendEncodedPath("channels/groups").build(),
                new String[]{"category"},
                selectionBuilder.getSelection(),
                selectionBuilder.getSelectionArgs(),
                "MIN(_id)");
        try {
            if (cursor.getCount() == 0) {
                return null;
            }

            int columnIndex = cursor.getColumnIndex("category");
            ArrayList<String> categoriesList = new ArrayList<>();
            while (cursor.moveToNext()) {
                String category = cursor.getString(columnIndex);
                if (category != null) {
                    categoriesList.add(category);
                }
            }
            return categoriesList.toArray(new String[categoriesList.size()]);
        } finally {
            cursor.close();
        }
    }

    public abstract void openChannel(String url, String name, int channelNumber);

    public abstract void openSchedule(long channelId, String channelName);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the image pick started by pickFileFor. Any other code goes to both
        // permission requesters, since either one may own it. super always runs afterwards.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // The picked uri becomes a file uri, and the logo is stored under the channel
                    // name that pickFileFor saved. If no file path can be found, a message dialog
                    // is shown instead; a cancelled pick does nothing.
                    Uri logoUri = toFileUri(data.getData());
                    if (logoUri != null) {
                        String channelName = AppSettings.getInstance(this).getChannelName();
                        ChannelPreferences prefs = new ChannelPreferences(this);
                        prefs.setLogo(channelName, logoUri);
                    } else {
                        DialogFactory.createMessageDialog(this, getString(R.string.logo_file_unavailable)).show();
                    }
                }
                break;
            default:
                playlistPermission.onActivityResult(requestCode);
                logoPermission.onActivityResult(requestCode);
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onLogo(String url) {
        // Only file URLs need storage access, so only they start the logo permission check; other
        // logo URLs pass without one.
        if (URLUtil.isFileUrl(url)) {
            logoPermission.checkPermission();
        }
    }

    public final void pickFileFor(String channelName) {
        // The name is saved before the picker opens, because onActivityResult receives only the
        // picked uri and reads the name back from AppSettings.
        AppSettings.getInstance(this).setChannelName(channelName);
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                1);
    }

    /**
     * Besides restarting the load through super, this clears the remembered toast id, so a cached
     * result after a manual refresh shows the toast again.
     */
    @Override
    protected final void resetLoadState() {
        super.resetLoadState();

        cacheToastPlaylistId = -1;
    }

    protected final PlaylistRequest getPlaylist() {
        return currentPlaylist;
    }

    /**
     * A null playlist, or one with a null URL, clears the load task and shows the empty-channels
     * message in an expanded bottom bar; nothing is loaded.
     */
    protected final void setPlaylist(PlaylistRequest playlist) {
        PlaylistRequest oldPlaylist = currentPlaylist;
        currentPlaylist = playlist;

        String url = playlist != null ? playlist.getUrl() : null;
        if (url != null) {
            setLoadTask(DataLoader.getInstance(this, playlist));
            // The listener is added before startLoad so that the loader's callbacks for this load
            // reach this activity.
            getLoadTask().addListener(this);
            startLoad();
        } else {
            setLoadTask((DataLoader) null);
            getBottomBar().setMessage(getResources().getString(R.string.channels_empty), false, true);
            getBottomBar().expand();
        }
    }

    protected final long getPlaylistId() {
        return currentPlaylist == null ? -1 : currentPlaylist.getId();
    }

    /**
     * Tabs stay hidden while loading, and both permission requesters start from a fresh state.
     */
    @Override
    protected final void startLoad() {
        updateTabs(false);

        playlistPermission.reset();
        logoPermission.reset();

        String url = currentPlaylist.getUrl();
        // A URL that PlaylistsContract treats as a file path needs read permission. Without it,
        // the bar shows the permission message with the URL and a request is made instead of a
        // load. Otherwise, DataLoaderActivity.startLoad sets the loading flags and starts the
        // loader.
        if (PlaylistsContract.isFilePath(url) && !playlistPermission.isGranted()) {
            getBottomBar().setMessage(String.format(getString(R.string.permission_needed_to_read), url), false, false);
            playlistPermission.requestPermission();
        } else {
            super.startLoad();
        }
    }

    protected final void checkWifi() {
        // The Wi-Fi settings dialog appears only when all three hold: the check is enabled in
        // settings, DeviceCheck does not block it, and WifiStatus reports no connection.
        if (AppSettings.getInstance(this).isWifiCheckEnabled() &&
                !DeviceCheck.isBlocked(this) &&
                !wifiStatus.isConnected()) {
            DialogShower.showDialog(getSupportFragmentManager(), new WifiSettingsDialog(), false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Both requesters get every result with its request code before super handles it.
        playlistPermission.onRequestPermissionsResult(requestCode, grantResults);
        logoPermission.onRequestPermissionsResult(requestCode, grantResults);

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Tabs are hidden and the subclass's error text is set before super clears the loading flags
     * and calls refreshView, so the refreshed bar already holds the error.
     */
    @Override
    public final void onError(LoadException exception) {
        updateTabs(false);
        getBottomBar().setMessage(describeError(exception), true, true);

        super.onError(exception);
    }

    protected abstract String describeError(LoadException exception);

    /**
     * Tabs are rebuilt from the loaded categories, and the bar text goes back to the
     * empty-channels message before super refreshes the view.
     */
    @Override
    public final void onResult(PlaylistResult result) {
        updateTabs(true);
        getBottomBar().setMessage(getString(R.string.channels_empty), false, true);
        if (result.isFromCache()) {
            // The toast shows once for a run of cached results of the same playlist. For example,
            // a cached result for playlist 5 shows it and stores 5, and a second cached result for
            // 5 is silent. A non-cached result resets the value to -1, so the next cached one
            // shows the toast again.
            if (cacheToastPlaylistId != result.getPlaylistId()) {
                Toast.makeText(this, R.string.playlist_loaded_from_cache, Toast.LENGTH_LONG)
                        .show();
                cacheToastPlaylistId = result.getPlaylistId();
            }
        } else {
            cacheToastPlaylistId = -1;
        }

        super.onResult(result);
    }

    @Override
    protected final void refreshView() {
        // While loading, the bar is collapsed and the loading state is shown.
        if (isLoading()) {
            getBottomBar().collapse();

            setLoading(true);
        } else {
            setLoading(false);

            // After loading, the bar is expanded only when the adapter has no titles, as after an
            // error or an empty category list, so its message can be seen.
            if (pagerAdapter.isTitlesUnset()) {
                getBottomBar().expand();
            } else {
                getBottomBar().collapse();
            }
        }
    }

    /**
     * Opens the playlists screen, where a playlist is added or picked.
     */
    final void addPlaylist() {
        startActivity(new Intent(this, IptvApplication.from(this).getPlaylistsActivityClass()));
    }

    final void onAddPlaylistClick() {
        addPlaylist();
    }

    final void onRetryClick() {
        resetLoadState();
    }

    protected final void openSettings() {
        startActivity(new Intent(this, IptvApplication.from(this).getSettingsActivityClass()));
    }

    /**
     * Returns this package's versionName, or a fixed error string when the package manager cannot
     * find the package.
     */
    protected final String getAppVersion() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "Error reading version";
    }
}
