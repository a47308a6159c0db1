/*
 * Constants that alias the app's generated layout ids for the common package's screens, dialogs
 * and list rows. Most names match the resource names, while numberPickerDialog, programItem,
 * proxySettings and recyclerFragment are camel-case aliases of number_picker_dialog, program_item,
 * proxy_settings and recycler_fragment.
 */
package zak.iptv.playlist.common;

import zak.iptv.playlist.R;

/**
 * The layout resources that the shared code reads.
 */
public final class Layouts {

    /**
     * Private constructor: the class holds only constants and cannot be instantiated from outside.
     */
    private Layouts() {
    }

    public static final int activity_pager = R.layout.activity_pager;
    public static final int activity_video_player = R.layout.activity_video_player;
    public static final int dialog_edit_url = R.layout.dialog_edit_url;
    public static final int dialog_url = R.layout.dialog_url;
    public static final int file_list_item = R.layout.file_list_item;
    public static final int fragment_pager = R.layout.fragment_pager;
    public static final int fragment_playlists = R.layout.fragment_playlists;
    public static final int fragment_tvg_sources = R.layout.fragment_tvg_sources;
    public static final int list_header = R.layout.list_header;
    public static final int list_item_playlist = R.layout.list_item_playlist;
    public static final int numberPickerDialog = R.layout.number_picker_dialog;
    public static final int programItem = R.layout.program_item;
    public static final int program_category = R.layout.program_category;
    public static final int proxySettings = R.layout.proxy_settings;
    public static final int recyclerFragment = R.layout.recycler_fragment;
}
