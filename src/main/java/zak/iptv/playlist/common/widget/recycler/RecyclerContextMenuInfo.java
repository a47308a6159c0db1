/*
 * Holds the adapter position and item id of the pressed list row as context menu info; both are
 * fixed at construction.
 */
package zak.iptv.playlist.common.widget.recycler;

import android.view.ContextMenu;

public final class RecyclerContextMenuInfo implements ContextMenu.ContextMenuInfo {
    public final int position;
    public final long itemId;

    public RecyclerContextMenuInfo(int position, long itemId) {
        this.position = position;
        this.itemId = itemId;
    }
}
