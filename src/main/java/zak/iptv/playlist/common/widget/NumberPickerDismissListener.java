/*
 * Empty interface with no methods, so implementers provide nothing.
 */
package zak.iptv.playlist.common.widget;

public interface NumberPickerDismissListener {
}
