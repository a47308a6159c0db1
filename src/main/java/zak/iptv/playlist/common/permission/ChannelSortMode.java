package zak.iptv.playlist.common.permission;

/**
 * Labels are SQL ordering terms on the channels table. AppSettings persists the ordinal, so keep
 * the constant order.
 */
public enum ChannelSortMode {

    Number("channels.number"),
    Name("channels.name COLLATE LOCALIZED"),
    Url("channels.url");

    private final String label;

    ChannelSortMode(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }

}
