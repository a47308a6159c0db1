/*
 * Screen that lists saved playlists. Rows are addressed by PlaylistAdapter list positions: 1 is
 * the current playlist and 3 onward are recent ones. The list is filled by PlaylistLoaderCallbacks
 * and starts hidden until then. Tapping a row opens its channels. The context menu offers open,
 * edit (URLs only) and delete. Both the toolbar submenu and the layout's add button lead to
 * entering a URL or picking a file. A picked file returns through onActivityResult with request
 * code 1 and is played directly.
 */
package zak.iptv.playlist.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import zak.iptv.playlist.common.analytics.Tracker;
import zak.iptv.playlist.common.provider.PlaylistRepository;
import zak.iptv.playlist.common.provider.PlaylistsContract;
import zak.iptv.playlist.common.permission.ActivityLauncher;
import zak.iptv.playlist.common.permission.AppSettings;
import zak.iptv.playlist.common.permission.DialogShower;
import zak.iptv.playlist.common.permission.MenuTinter;

public class PlaylistsFragment extends BaseListFragment
{
    PlaylistAdapter adapter;
    private Button addButton;

    protected PlaylistAdapter createAdapter() {
        return new PlaylistAdapter(getActivity());
    }

    private final PlaylistLoaderCallbacks loaderCallbacks = new PlaylistLoaderCallbacks(this);

    private final View.OnClickListener addClickListener = new FabClickListener(this);

    private void openChannels(int position)
    {
        // position must be a playlist position; on a header getUrl fails.
        String url = adapter.getUrl(position);
        String name = adapter.getName(position);
        ActivityLauncher.startUrl(getActivity(), url, name);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        openChannels(position);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created here because it needs the activity as context. Subclasses can supply their own
        // adapter through createAdapter.
        adapter = createAdapter();

        setListAdapter(adapter);

        registerForContextMenu(getListView());

        // The loader callbacks show the list when the first cursor arrives.
        setListShown(false);

        getLoaderManager().initLoader(0, null, loaderCallbacks);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 1 matches the file picker started in onOptionsItemSelected. A cancelled
        // pick is ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK)
            ActivityLauncher.startPlayer(getActivity(), data.getData(), null);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean result = true;

        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        if (item.getItemId() == ViewIds.menu_open) {
            openChannels(menuInfo.position);
        } else if (item.getItemId() == ViewIds.menu_delete) {
            int position = menuInfo.position;
            // Deleting the current playlist makes the next one (position 3) the saved channels
            // URL, or null when count is 2 and no other exists. For example, 4 rows give count 6,
            // so cursor row 1 at position 3 becomes current.
            if (position == 1) {
                String url = adapter.getCount() == 2 ? null : adapter.getUrl(3);
                AppSettings.getInstance(getActivity()).setChannelsUrl(url);
            }

            long id = adapter.getItemId(position);
            PlaylistRepository.getInstance(getActivity()).deletePlaylist(id);
        } else if (item.getItemId() == ViewIds.menu_edit) {
            int position = menuInfo.position;
            // The last argument tells the dialog whether the edited row is the current playlist
            // (position 1).
            EditPlaylistDialog fragment = EditPlaylistDialog.newInstance(
                    adapter.getUrl(position),
                    adapter.getName(position),
                    adapter.getItemId(position),
                    position == 1);

            DialogShower.showDialog(getFragmentManager(), fragment, true);
        } else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        Tracker.getInstance().trackScreen("/Playlists");
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        String url = adapter.getUrl(info.position);

        // Playlist name.
        String filename = Uri.parse(url).getLastPathSegment();
        if (filename != null) {
            menu.setHeaderTitle(filename);
        }

        // The order values 0, 1 and 2 keep open, edit and delete in that order even when edit is
        // left out.
        menu.add(0, ViewIds.menu_open, 0, Strings.open);

        // Edit is offered only for a URL, not for a file path.
        if (!PlaylistsContract.isFilePath(url)) {
            menu.add(0, ViewIds.menu_edit, 1, Strings.edit);
        }

        menu.add(0, ViewIds.menu_delete, 2, Strings.delete);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The submenu uses id menu_add, the id FabClickListener looks up to open it from the add
        // button.
        SubMenu subMenu = menu.addSubMenu(0, ViewIds.menu_add, 0, Strings.add);

        MenuItemCompat.setShowAsAction(
                subMenu.getItem()
                        .setIcon(Drawables.ic_add),
                MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

        subMenu.add(0, ViewIds.menu_add_url, 0, Strings.add_url);
        subMenu.add(0, ViewIds.menu_add_file, 0, Strings.select_file);

        // Runs after every item is added, so all the new icons are tinted.
        MenuTinter.tintMenu(menu, getContext());

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(Layouts.fragment_playlists, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = true;

        if (item.getItemId() == ViewIds.menu_add_url) {
            // Enter url.
            ExternalLinkFragment fragment = new ExternalLinkFragment();
            DialogShower.showDialog(getFragmentManager(), fragment, true);
        } else if (item.getItemId() == ViewIds.menu_add_file) {
            // Select file.
            Intent intent = new Intent(getActivity(), SelectFileActivity.class);
            // The request code 1 is what onActivityResult checks before playing the returned file.
            startActivityForResult(intent, 1);
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        addButton = (Button) view.findViewById(ViewIds.add_button);
        addButton.setOnClickListener(addClickListener);
    }
}
