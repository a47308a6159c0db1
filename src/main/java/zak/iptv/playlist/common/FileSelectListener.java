package zak.iptv.playlist.common;

import java.io.File;

/**
 * The activity hosting FileListFragment must implement this; onAttach casts to it.
 */
public interface FileSelectListener {
    /**
     * Called when file selected
     * @param file    selected file
     */
    void onFileSelected(File file);
}
