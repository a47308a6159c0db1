package zak.iptv.playlist.common.widget;

/**
 * Callback that turns an int into the string to display for it.
 */
public interface NumberFormatter {
    String format(int i);
}
