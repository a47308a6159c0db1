package zak.iptv.playlist.common;

import java.io.File;
import java.io.FileFilter;

/**
 * Filter out hidden (starting with a dot) files.
 */
final class HiddenFileFilter implements FileFilter {
    @Override
    public final boolean accept(File pathname) {
        final String name = pathname.getName();
        // Directories always pass, even ones starting with a dot; only dot-named files are
        // dropped.
        return pathname.isDirectory() || ! name.startsWith(".");
    }
}
