package zak.iptv.playlist.common;

import android.content.Context;
import android.os.FileObserver;
import android.support.v4.content.AsyncTaskLoader;

import java.io.File;
import java.util.Arrays;

/**
 * Loads file list asynchronously and observes changes in directory.
 */
final class FileListLoader extends AsyncTaskLoader {
    private final File directory;

    private File[] files;
    private FileObserver observer;

    public FileListLoader(Context context, File directory) {
        super(context);
        this.directory = directory;
    }

    /**
     * The last result is cached so a restart can deliver it at once. It is delivered only while
     * the loader is started.
     */
    private void deliverFiles(File[] data) {
        files = data;
        if (isStarted()) {
            // Call super class to deliver data
            super.deliverResult(files);
        }
    }

    @Override
    public final void deliverResult(Object data) {
        deliverFiles((File[]) data);
    }

    @Override
    public final Object loadInBackground() {
        // load data in background thread
        File[] result = null;

        // Returns null when the directory is null, missing or not a directory, and the adapter
        // then shows nothing.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            result = directory.listFiles(FileListFragment.fileFilter);
            if (result != null) {
                Arrays.sort(result, FileListFragment.fileComparator);
            } else {
                // A null from listFiles becomes an empty array, so the parent entry is still
                // added.
                result = new File[0];
            }

            final File parentFile = directory.getParentFile();
            if (parentFile != null) {
                // The parent goes in after sorting, so it always stays first. For example, [a, b]
                // becomes [parent, a, b].
                File[] newResult = new File[result.length + 1];
                newResult[0] = parentFile;
                System.arraycopy(result, 0, newResult, 1, result.length);
                result = newResult;
            }
        }

        return result;
    }

    @Override
    protected final void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        cancelLoad();

        // At this point we can release resources
        if (files != null) {
            files = null;
        }

        if (observer != null) {
            observer.stopWatching();
            observer = null;
        }
    }

    @Override
    protected final void onStartLoading() {
        // Deliver any previously loaded data immediately
        if (files != null) {
            deliverFiles(files);
        }

        // One observer is created per start and kept until reset; its events mark the content as
        // changed.
        if (observer == null) {
            observer = new FileChangeObserver(this, directory.getAbsolutePath());
            observer.startWatching();
        }

        // takeContentChanged uses up the flag set by FileChangeObserver while stopped.
        if (takeContentChanged() || files == null) {
            // If something has changed or we have no data, load it
            forceLoad();
        }
    }

    @Override
    protected final void onStopLoading() {
        // Attempt to cancel the current load task if possible
        cancelLoad();
    }
}
