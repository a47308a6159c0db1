/*
 * Constants that alias the app's generated string ids used by the common package: menu and dialog
 * labels, drawer descriptions, TV guide source texts, proxy port errors, storage permission texts
 * and Wi-Fi dialog texts. Snake-case names match their resources. Camel-case names such as
 * cancelButton, customIconsCleared, invalidPortTitle and wifiDialogTitle alias the matching
 * snake_case resources.
 */
package zak.iptv.playlist.common;

import zak.iptv.playlist.R;

/**
 * The string resources that the shared code reads.
 */
public final class Strings {

    /**
     * Private constructor: the class holds only constants and cannot be instantiated from outside.
     */
    private Strings() {
    }

    public static final int add = R.string.add;
    public static final int add_tvg_source = R.string.add_tvg_source;
    public static final int add_url = R.string.add_url;
    public static final int all_channels = R.string.all_channels;
    public static final int cancel = R.string.cancel;
    /**
     * cancelButton and cancel point to two separate resources, cancel_button and cancel, so the
     * two labels can differ.
     */
    public static final int cancelButton = R.string.cancel_button;
    public static final int clear_tvg_sources = R.string.clear_tvg_sources;
    public static final int clear_tvg_sources_message = R.string.clear_tvg_sources_message;
    public static final int confirm = R.string.confirm;
    public static final int copy = R.string.copy;
    public static final int current_playlist = R.string.current_playlist;
    public static final int customIconsCleared = R.string.custom_icons_cleared;
    public static final int defaultLanguage = R.string.default_language;
    public static final int delete = R.string.delete;
    public static final int drawer_close = R.string.drawer_close;
    public static final int drawer_open = R.string.drawer_open;
    /**
     * EditPlaylistDialog returns this string from getDialogTitle.
     */
    public static final int edit = R.string.edit;
    public static final int edit_tvg_source = R.string.edit_tvg_source;
    public static final int external_link_title = R.string.external_link_title;
    public static final int favorites = R.string.favorites;
    public static final int invalidPortMessage = R.string.invalid_port_message;
    public static final int invalidPortTitle = R.string.invalid_port_title;
    public static final int languageChangeMessage = R.string.language_change_message;
    public static final int more_playlists = R.string.more_playlists;
    public static final int ok = R.string.ok;
    public static final int open = R.string.open;
    public static final int openSettings = R.string.open_settings;
    public static final int recent_playlists = R.string.recent_playlists;
    public static final int retry = R.string.retry;
    public static final int scheduleTitle = R.string.schedule_title;
    public static final int search = R.string.search;
    public static final int search_hint = R.string.search_hint;
    public static final int select_file = R.string.select_file;
    public static final int storagePermissionDenied = R.string.storage_permission_denied;
    /**
     * PrimaryPermissionRequester and SecondaryPermissionRequester both show this text in their
     * snackbars; storagePermissionDenied above is a separate resource.
     */
    public static final int storage_permission_rationale = R.string.storage_permission_rationale;
    public static final int wifiDialogMessage = R.string.wifi_dialog_message;
    public static final int wifiDialogTitle = R.string.wifi_dialog_title;
    public static final int wifiSettingsButton = R.string.wifi_settings_button;
}
