package zak.iptv.playlist.common.permission;

import zak.iptv.playlist.common.ResourceIds;

/**
 * AppSettings persists the ordinal, so new modes belong at the end to keep saved values valid.
 */
public enum ChannelViewMode {

    List(ResourceIds.listMode),
    Grid(ResourceIds.gridMode),
    Tile(ResourceIds.tileMode);

    private final int labelRes;

    ChannelViewMode(int labelRes) {
        this.labelRes = labelRes;
    }

    public final int getLabelRes() {
        return labelRes;
    }

}
