package zak.iptv.playlist.common.permission;

/**
 * Sort orders are SQL ordering terms on the channels table. AppSettings persists the ordinal, so
 * keep the constant order.
 */
public enum ChannelSortMode {

    Number("channels.number"),
    Name("channels.name COLLATE LOCALIZED"),
    Url("channels.url");

    private final String sortOrder;

    ChannelSortMode(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public final String getSortOrder() {
        return sortOrder;
    }

}
