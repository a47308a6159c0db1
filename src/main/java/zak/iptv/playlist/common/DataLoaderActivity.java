/*
 * Tracks one DataLoader for an activity that acts as its DataListener. startLoad sets the loading
 * and retrying flags and starts the loader, the listener callbacks clear the flags, and every
 * change ends in the subclass's refreshView. A loader must be set through setLoadTask before
 * startLoad or onResult runs.
 */
package zak.iptv.playlist.common;

import android.support.v7.app.AppCompatActivity;

import zak.iptv.playlist.common.loader.DataListener;
import zak.iptv.playlist.common.loader.DataLoader;
import zak.iptv.playlist.common.loader.LoadException;
import zak.iptv.playlist.common.loader.PlaylistResult;

public abstract class DataLoaderActivity extends AppCompatActivity implements DataListener {
    /**
     * loading covers the playlist load itself; retrying is also cleared by onDataChanged and
     * onDataError.
     */
    private boolean loading, retrying;
    private DataLoader loadTask;

    @Override
    public void onError(final LoadException exception) {
        loading = false;
        retrying = false;
        refreshView();
    }

    @Override
    public void onResult(final PlaylistResult result) {
        loading = false;

        loadTask.refresh();
        refreshView();
    }

    protected void resetLoadState() {
        // With no loader set, this does nothing. Otherwise, DataLoader.reset supplies the loader
        // to use, and loading starts again.
        if (loadTask != null) {
            loadTask = DataLoader.reset();
            startLoad();
        }
    }

    protected void startLoad() {
        loading = true;
        retrying = true;
        loadTask.load();
        refreshView();
    }

    protected abstract void refreshView();

    @Override
    protected void onDestroy() {
        // Removing the listener stops the loader from calling back into an activity that has been
        // destroyed.
        if (loadTask != null) {
            loadTask.removeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public final void onDataChanged() {
        retrying = false;
        refreshView();
    }

    @Override
    public final void onDataError() {
        retrying = false;
        refreshView();
    }

    protected final void setLoadTask(final DataLoader loadTask) {
        this.loadTask = loadTask;
    }

    protected final DataLoader getLoadTask() {
        return loadTask;
    }

    protected final boolean isLoading() {
        return loading;
    }

    protected final boolean isRetrying() {
        return retrying;
    }
}
