/*
 * Runs FileSyncer.sync on a background thread and logs any throwable. The flag is cleared in
 * finally, so even a failed sync lets getFile start another.
 */
package zak.iptv.playlist.common.permission;

import android.util.Log;

final class FileSyncTask implements Runnable {
    final FileSyncer syncer;

    FileSyncTask(FileSyncer syncer) {
        this.syncer = syncer;
    }

    @Override
    public final void run() {
        this.syncer.syncing = true;
        try {
            this.syncer.sync();

        } catch (Throwable t) {
            Log.w("Syncronization failed", t);
        } finally {
            this.syncer.syncing = false;
        }
    }
}
