/*
 * Keeps a local copy of a remote file, downloading it on first use and re-checking it in the
 * background at most once an hour. A background sync downloads into a .tmp sibling and renames it
 * to .new, and the next getFile call moves .new over the main file; both renames happen under
 * lock. The last sync time is kept in shared preferences under prefsKey.
 */
package zak.iptv.playlist.common.permission;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import ru.bellevio.core.util.IoUtils;

/**
 * A class for download file lazily (i.e. on getFile() call) and with 1 hour interval.
 *
 * 
 */
public class FileSyncer {

    final File file;
    final URL url;

    static final String TAG = FileSyncer.class.getSimpleName();

    final Object lock = new Object();
    private final Context context;
    private final SharedPreferences prefs;
    private final String prefsKey;

    /**
     * True while a sync thread is pending or running; getFile reads it on the caller's thread,
     * which is why it is volatile.
     */
    volatile boolean syncing = false;

    public FileSyncer(File file, URL url, Context context, String prefsKey) {
        this.file = file;
        this.url = url;
        this.context = context;
        // One preferences file per package is shared by every syncer, and prefsKey keeps their
        // times apart.
        this.prefs = context.getSharedPreferences(context.getPackageName() + "_filesync", Context.MODE_PRIVATE);
        this.prefsKey = prefsKey;
    }

    final File getSiblingFile(String suffix) {
        return new File(this.file.getParent(), this.file.getName() + suffix);
    }

    void sync() {
        File tmp = getSiblingFile(".tmp");
        File temp = getSiblingFile(".new");
        tmp.delete();

        try {
            // When a download is reported, the .tmp file replaces any older .new; the sync time is
            // recorded whether or not a download happened.
            if (IoUtils.downloadIfModified(tmp, url, file.lastModified())) {
                synchronized (lock) {
                    temp.delete();
                    tmp.renameTo(temp);
                }
            }

            recordSync();
            
        } catch (IOException e) {
            android.util.Log.w(TAG, "File sync failed for '" + url + "'", e);
            // On failure the partial .tmp is removed and no time is recorded, so the next getFile
            // past the hour tries again.
            tmp.delete();
        }
    }

    final void recordSync() {
        prefs.edit().putLong(prefsKey, System.currentTimeMillis()).commit();
    }

    public final File getFile() {

        // A finished background download is swapped in first, so this call already returns the
        // newer content.
        File temp = getSiblingFile(".new");
        if (temp.exists()) {
            synchronized (lock) {
                this.file.delete();
                temp.renameTo(this.file);
            }
        }

        File result;
        if (!this.file.exists()) {
            try {
                IoUtils.download(this.file, this.url);
                
                result = this.file;

                // First-time loading
                recordSync();
            } catch (IOException e) {
                // A failed first download returns null and records nothing, so the next call
                // downloads again.
                result = null;
            }
        } else {
            // For example, with the last sync at time t, a call at t + 1800000 ms just returns the
            // file. A call after t + 3600000 ms also starts a sync, provided the network is up and
            // none is running.
            result = file;

            // Hour limit
            if (prefs.getLong(prefsKey, 0) + 3600000 < System.currentTimeMillis()
                    && !syncing && NetworkUtils.isNetworkAvailable(context)) {
                Thread thread = new Thread(new FileSyncTask(this), "FileSyncThread");
                thread.setDaemon(true);
                thread.setPriority(Thread.NORM_PRIORITY - 2);
                // Set before the thread starts, so a second call made meanwhile starts no other.
                syncing = true;
                thread.start();
            }
        }

        return result;
    }
}
