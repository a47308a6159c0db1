/*
 * Channel view modes, each carrying its icon drawable resource; AppSettings persists the ordinal,
 * so keep this order.
 */
package zak.iptv.playlist.common.permission;

import zak.iptv.playlist.common.Drawables;

public enum ChannelViewMode {

    List(Drawables.listMode),
    Grid(Drawables.gridMode),
    Tile(Drawables.tileMode);

    private final int iconRes;

    ChannelViewMode(int iconRes) {
        this.iconRes = iconRes;
    }

    public final int getIconRes() {
        return iconRes;
    }

}
