/*
 * Constants that alias the app's generated view ids used by shared layouts and menus: drawer and
 * navigation, pager and tabs, menu items, message panel, programme rows, proxy form, number
 * picker, snackbar text and video view. Snake-case names match their ids, while camel-case names
 * such as cancelButton, recyclerView and saveButton alias snake_case ids.
 */
package zak.iptv.playlist.common;

import zak.iptv.playlist.R;

/**
 * The view id resources that the shared code reads.
 */
public final class ViewIds {

    /**
     * Private constructor: the class holds only constants and cannot be instantiated from outside.
     */
    private ViewIds() {
    }

    public static final int add_button = R.id.add_button;
    public static final int add_source_button = R.id.add_source_button;
    public static final int cancelButton = R.id.cancel_button;
    /**
     * TvgSourcesAdapter finds this checkbox and the url text view below in each source row.
     */
    public static final int checkbox = R.id.checkbox;
    public static final int content_view = R.id.content_view;
    public static final int drawer_layout = R.id.drawer_layout;
    public static final int icon = R.id.icon;
    public static final int menu_add = R.id.menu_add;
    public static final int menu_add_file = R.id.menu_add_file;
    public static final int menu_add_source = R.id.menu_add_source;
    public static final int menu_add_url = R.id.menu_add_url;
    public static final int menu_clear_sources = R.id.menu_clear_sources;
    public static final int menu_copy = R.id.menu_copy;
    public static final int menu_delete = R.id.menu_delete;
    public static final int menu_edit = R.id.menu_edit;
    public static final int menu_open = R.id.menu_open;
    public static final int message_buttons = R.id.message_buttons;
    public static final int message_panel = R.id.message_panel;
    public static final int message_text = R.id.message_text;
    public static final int name = R.id.name;
    public static final int nav_channels = R.id.nav_channels;
    public static final int nav_content = R.id.nav_content;
    public static final int nav_header = R.id.nav_header;
    public static final int nav_header_toggle = R.id.nav_header_toggle;
    public static final int nav_view = R.id.nav_view;
    public static final int negative_button = R.id.negative_button;
    /**
     * numberPicker and numberPickerInput alias number_picker and number_picker_input.
     */
    public static final int numberPicker = R.id.number_picker;
    public static final int numberPickerInput = R.id.number_picker_input;
    public static final int pager = R.id.pager;
    public static final int positive_button = R.id.positive_button;
    public static final int program_categories = R.id.program_categories;
    public static final int program_description = R.id.program_description;
    public static final int program_icon = R.id.program_icon;
    public static final int program_progress = R.id.program_progress;
    public static final int program_subtitle = R.id.program_subtitle;
    public static final int program_time = R.id.program_time;
    public static final int program_title = R.id.program_title;
    public static final int progress = R.id.progress;
    /**
     * The four proxy names alias proxy_address_field, proxy_port_field, proxy_type_spinner and
     * proxy_use_check_box.
     */
    public static final int proxyAddressField = R.id.proxy_address_field;
    public static final int proxyPortField = R.id.proxy_port_field;
    public static final int proxyTypeSpinner = R.id.proxy_type_spinner;
    public static final int proxyUseCheckBox = R.id.proxy_use_check_box;
    public static final int recent_playlists_group = R.id.recent_playlists_group;
    public static final int recyclerView = R.id.recycler_view;
    public static final int saveButton = R.id.save_button;
    public static final int search_container = R.id.search_container;
    /**
     * This is the only id here taken from the design support library's R rather than the app's; it
     * names the text view inside a Snackbar's layout.
     */
    public static final int snackbarText = android.support.design.R.id.snackbar_text;
    public static final int tabs = R.id.tabs;
    public static final int toolbar = R.id.toolbar;
    public static final int url = R.id.url;
    public static final int url_input = R.id.url_input;
    public static final int video_view = R.id.video_view;
}
