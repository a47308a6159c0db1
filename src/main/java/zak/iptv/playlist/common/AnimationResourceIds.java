package zak.iptv.playlist.common;

/**
 * Two constant int ids. Nothing here derives or checks their values.
 */
public final class AnimationResourceIds {
    public static final int animEnterId = 2130772111;
    public static final int animExitId = 2130772293;
}
