/*
 * A named thread that deletes one file through IoUtils.deleteQuietly, so the caller does not wait
 * for the delete.
 */
package zak.iptv.playlist.common.permission;

import java.io.File;

import ru.bellevio.core.util.IoUtils;

final class FileDeleteThread extends Thread {
    private final File file;

    FileDeleteThread(String name, File file) {
        super(name);
        this.file = file;
    }

    @Override
    public final void run() {
        IoUtils.deleteQuietly(this.file);
    }
}
