/*
 * Orders Files for the browser list: directories before plain files, then by lower-cased name. So
 * folder Zeta precedes file alpha, and file alpha precedes file Beta.
 */
package zak.iptv.playlist.common;

import java.io.File;
import java.util.Comparator;

/**
 * Compares by type (file, directory), then by name.
 */
final class FileComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        final File file1 = (File) o1;
        final File file2 = (File) o2;
        return (file1.isDirectory() != file2.isDirectory())
                ? (file1.isDirectory() ? -1 : 1)
                : file1.getName().toLowerCase().compareTo(file2.getName().toLowerCase());
    }
}
