/*
 * Base fragment that inflates a layout holding an ImprovedRecyclerView, keeps a reference to the
 * list and passes it to the subclass's setupRecycler before returning the root.
 */
package zak.iptv.playlist.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zak.iptv.playlist.common.widget.recycler.ImprovedRecyclerView;

public abstract class RecyclerFragment extends Fragment {
    /**
     * Null until onCreateView runs.
     */
    private ImprovedRecyclerView recyclerView;

    public final ImprovedRecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final ViewGroup root = (ViewGroup) inflater.inflate(Layouts.recyclerFragment, container, false);
        recyclerView = (ImprovedRecyclerView) root.findViewById(ViewIds.recyclerView);
        setupRecycler(recyclerView);
        return root;
    }

    /**
     * Called on each onCreateView, after the list is found and before the root is returned.
     */
    protected abstract void setupRecycler(final RecyclerView recycler);
}
