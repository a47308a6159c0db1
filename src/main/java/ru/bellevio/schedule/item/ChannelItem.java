/*
 * Implements PlaylistEntry over the values set by this package through its setters, with a fixed
 * number given at construction. Each getter returns a set value under a different name: getName
 * returns the raw title, getUrl the name, getGroup the icon and getLogo the description. There is
 * never a tvg id, shift or censor flag, and getTvgName is derived from the raw title.
 */
package ru.bellevio.schedule.item;

import ru.bellevio.playlist.PlaylistEntry;
import ru.bellevio.core.util.StringUtils;

public final class ChannelItem implements PlaylistEntry {

    /**
     * Also the first part of toString, as in "5 " followed by the raw title.
     */
    private final int number;

    private String rawTitle;
    private String name;
    private String description;
    private String icon;

    ChannelItem(int number)
    {
        this.number = number;
    }

    @Override
    public final int getNumber()
    {
        return number;
    }

    final void setName(String name)
    {
        this.name = name;
    }

    @Override
    public final String getName()
    {
        return this.rawTitle;
    }

    final void setRawTitle(String rawTitle)
    {
        this.rawTitle = rawTitle;
    }

    @Override
    public final String getUrl()
    {
        return name;
    }

    final void setDescription(String description)
    {
        this.description = description;
    }

    @Override
    public final String getGroup()
    {
        return icon;
    }

    final void setIcon(String icon)
    {
        this.icon = icon;
    }

    @Override
    public final String getTvgId() {
        // Always null, so this item can only be matched by its number or by the tvg name derived
        // below.
        return null;
    }

    @Override
    public final String getTvgName() {
        // Null stays null; otherwise the raw title is normalized by StringUtils and then trimmed.
        return rawTitle == null ? null : StringUtils.normalize(rawTitle).trim();
    }

    @Override
    public final int getTvgShift() {
        // Zero shift means ScheduleLoader emits the stored times unchanged for this channel.
        return 0;
    }

    @Override
    public final String getLogo() {
        return description;
    }

    @Override
    public final boolean isCensored() {
        return false;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(Integer.toString(number)).append(" ");
        sb.append(rawTitle);
        return sb.toString();
    }
}
