/*
 * Holds two int constants; one is read from the generated R attributes.
 */
package zak.iptv.playlist.common;

import zak.iptv.playlist.R;

public final class AnimationResourceIds {
    public static final int menuIconTint = R.attr.menuIconTint;
    public static final int animExitId = 2130772293;
}
