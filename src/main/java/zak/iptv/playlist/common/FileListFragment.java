/*
 * Shows the entries of one directory, given as a path argument, and reports a tapped entry to the
 * hosting activity. onCreate resolves the directory, and onActivityCreated builds the adapter and
 * starts the loader through FileListLoaderCallbacks. The callbacks then fill the adapter and
 * reveal the list. The host must implement FileSelectListener.
 */
package zak.iptv.playlist.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileFilter;
import java.util.Comparator;

/**
 * Contains an array of files in a specified directory.
 */
public final class FileListFragment extends ListFragment {
    /**
     * Shared with FileListLoader, which sorts each listing on its background thread.
     */
    static Comparator fileComparator = new FileComparator();
    /**
     * Also used by FileListLoader, so hidden plain files never reach the adapter.
     */
    static final FileFilter fileFilter = new HiddenFileFilter();

    private FileSelectListener callback;
    File directory;
    FileListAdapter adapter;

    private final FileListLoaderCallbacks loaderCallbacks = new FileListLoaderCallbacks(this);

    public static FileListFragment newInstance(String path) {
        FileListFragment fragment = new FileListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Restarting discards the current loader and lists the directory again from scratch.
     */
    public final void reload() {
        getLoaderManager().restartLoader(0, null, loaderCallbacks);
    }

    @Override
    public final void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        adapter = new FileListAdapter(getActivity(), directory);
        setListAdapter(adapter);
        // The list stays hidden behind the progress indicator until the first load finishes.
        setListShown(false);
        getLoaderManager().initLoader(0, null, loaderCallbacks);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement FileSelectListener.
        callback = (FileSelectListener) context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String string = getArguments().getString("path");
        // Without a path, browsing starts at the external storage root.
        directory = (string == null) ? Environment.getExternalStorageDirectory() : new File(string);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public final void onListItemClick(ListView l, View v, int position, long id) {
        final FileListAdapter adapter = (FileListAdapter) l.getAdapter();
        if (adapter != null) {
            callback.onFileSelected((File) adapter.getItem(position));
        }
    }
}
