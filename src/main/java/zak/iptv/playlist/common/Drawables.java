/*
 * Constants that alias the app's generated drawable ids, so code in the common package reaches
 * them through one class. Names match the resource names, except gridMode, listMode and tileMode,
 * which alias ic_view_grid, ic_view_list and ic_view_tile.
 */
package zak.iptv.playlist.common;

import zak.iptv.playlist.R;

/**
 * The drawable resources that the shared code reads.
 */
public final class Drawables {

    /**
     * Private constructor: the class holds only constants and cannot be instantiated from outside.
     */
    private Drawables() {
    }

    public static final int bg_header_collapsed = R.drawable.bg_header_collapsed;
    public static final int bg_header_expanded = R.drawable.bg_header_expanded;
    public static final int gridMode = R.drawable.ic_view_grid;
    public static final int ic_add = R.drawable.ic_add;
    public static final int ic_file = R.drawable.ic_file;
    public static final int ic_folder = R.drawable.ic_folder;
    public static final int ic_more = R.drawable.ic_more;
    public static final int ic_playlist_primary = R.drawable.ic_playlist_primary;
    public static final int ic_playlist_secondary = R.drawable.ic_playlist_secondary;
    public static final int ic_search = R.drawable.ic_search;
    public static final int listMode = R.drawable.ic_view_list;
    public static final int tileMode = R.drawable.ic_view_tile;
}
