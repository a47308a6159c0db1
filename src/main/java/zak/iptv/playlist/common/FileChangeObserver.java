/*
 * Watches one path for modify, create, delete and move events, including the path itself being
 * deleted or moved. On any of them it calls onContentChanged on the owning FileListLoader, which
 * makes a started loader list the directory again.
 */
package zak.iptv.playlist.common;

import android.os.FileObserver;

final class FileChangeObserver extends FileObserver {
    final FileListLoader loader;

    FileChangeObserver(FileListLoader loader, String path) {
        super(path, FileObserver.MODIFY | FileObserver.MOVED_FROM | FileObserver.MOVED_TO
                | FileObserver.CREATE | FileObserver.DELETE | FileObserver.DELETE_SELF
                | FileObserver.MOVE_SELF);
        this.loader = loader;
    }

    // Called by the background thread
    @Override
    public final void onEvent(int event, String path) {
        loader.onContentChanged();
    }
}
