/*
 * Shows the TVG sources filled in by TvgSourcesLoaderCallbacks and lets the user add, edit,
 * delete, copy and clear them. Adding and clearing come from the options menu or the add button,
 * and both open dialog fragments. Row actions come from a context menu whose entries depend on
 * whether the row is editable. Edits and deletes are written through TvgSourcesContract URIs via
 * the content resolver.
 */
package zak.iptv.playlist.common;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.view.MenuItemCompat;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import zak.iptv.playlist.common.analytics.Tracker;
import zak.iptv.playlist.common.epg.PlaylistUrls;
import zak.iptv.playlist.common.permission.DialogShower;
import zak.iptv.playlist.common.permission.MenuTinter;
import zak.iptv.playlist.common.provider.TvgSourcesContract;

/**
 * Lists TVG sources.
 */
public final class TvgSourcesFragment extends BaseListFragment {
    /**
     * Package-visible so TvgSourcesLoaderCallbacks can reach it. It is created in
     * onActivityCreated, so it is null before then.
     */
    TvgSourcesAdapter adapter;
    private Button button;

    /**
     * Created once per fragment instance and handed to initLoader.
     */
    private final TvgSourcesLoaderCallbacks loaderCallbacks = new TvgSourcesLoaderCallbacks(this);
    private final View.OnClickListener clickListener = new AddButtonClickListener(this);


    @Override
    public final void onListItemClick(ListView l, View v, int position, long id) {
        // Toggle the check box of the clicked item
        final CheckBox checkbox = (CheckBox) v.findViewById(ViewIds.checkbox);
        // The row layout must contain ViewIds.checkbox.
        checkbox.toggle();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new TvgSourcesAdapter(getActivity());
        setListAdapter(adapter);
        // A long press on a row opens the context menu built in onCreateContextMenu.
        registerForContextMenu(getListView());
        // The progress indicator shows instead of the list until setListShown(true) is called.
        setListShown(false);
        LoaderManager loaderManager = getLoaderManager();
        loaderManager.initLoader(0, null, loaderCallbacks);
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        final AdapterView.AdapterContextMenuInfo info =
                        (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final int itemId = item.getItemId();
        boolean result;
        if (itemId == ViewIds.menu_edit) {
            // info.position indexes the adapter, while info.id is the row _id used to build the
            // content URI.
            final String url = adapter.getUrl(info.position);
            EditUrlDialogFragment dialogFragment =
                    EditUrlDialogFragment.newEditInstance(info.id, url);
            DialogShower.showDialog(getFragmentManager(), dialogFragment, true);
            result = true;
        } else if (itemId == ViewIds.menu_delete) {
            final Uri uri = TvgSourcesContract.getContentUriForId(info.id);
            // The delete runs on the UI thread, unlike clearing, which runs on ClearSourcesThread.
            getActivity().getContentResolver().delete(uri, null, null);
            result = true;
        } else {
            // Copying a non-editable source inserts its URL as a new source through PlaylistUrls.
            // Like any other unhandled item, it then falls through to the base class.
            if (itemId == ViewIds.menu_copy) {
                final String playlistUrl = adapter.getUrl(info.position);
                PlaylistUrls.insertUrl(getActivity(), playlistUrl);
            }
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Runs on each onCreate, including recreation after a configuration change.
        Tracker.getInstance().trackScreen("/TvgSources");
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu,
                                          View v, 
                                          ContextMenu.ContextMenuInfo menuInfo) {
        final AdapterView.AdapterContextMenuInfo info = 
                        (AdapterView.AdapterContextMenuInfo) menuInfo;
        menu.setHeaderTitle(adapter.getUrl(info.position));

        final Cursor cursor = (Cursor) adapter.getItem(info.position);
        // Editable rows offer edit and delete; other rows can only be copied into a new source.
        if (adapter.isEditable(cursor)) {
            menu.add(0, ViewIds.menu_edit, 1, Strings.edit);
            menu.add(0, ViewIds.menu_delete, 2, Strings.delete);
        } else {
            menu.add(0, ViewIds.menu_copy, 1, Strings.copy);
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The add item always shows as an action, so it has an on-screen view with this id for
        // AddButtonClickListener to click. The clear item stays in the overflow.
        int action = MenuItemCompat.SHOW_AS_ACTION_ALWAYS;
        MenuItem item = menu.add(0, ViewIds.menu_add_source, 0, Strings.add).setIcon(Drawables.ic_add);
        MenuItemCompat.setShowAsAction(item, action);
        item = menu.add(0, ViewIds.menu_clear_sources, 0, Strings.clear_tvg_sources);
        MenuItemCompat.setShowAsAction(item, 0);
        MenuTinter.tintMenu(menu, getContext());

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, 
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        return inflater.inflate(Layouts.fragment_tvg_sources, container, false);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The two checks are independent, and each id matches at most one of them. Either way, the
        // base class result is returned.
        if (item.getItemId() == ViewIds.menu_add_source) {
            DialogShower.showDialog(getFragmentManager(), 
                    EditUrlDialogFragment.newInstance(), true);
        }

        if (item.getItemId() == ViewIds.menu_clear_sources) {
            DialogShower.showDialog(getFragmentManager(),
                    new ClearSourcesDialogFragment(), true);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment_tvg_sources layout must contain ViewIds.add_source_button.
        button = (Button) view.findViewById(ViewIds.add_source_button);
        // The in-layout button reuses the add-source menu item path instead of opening the dialog
        // itself.
        button.setOnClickListener(clickListener);
    }
}
