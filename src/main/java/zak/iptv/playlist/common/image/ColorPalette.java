/*
 * Maps any text, including null, to one of twelve fixed ARGB colours through its hashCode, so
 * equal texts always get the same colour.
 */
package zak.iptv.playlist.common.image;

/**
 * Gives each text one colour of a fixed set, the same every time.
 */
public final class ColorPalette {

    public static final ColorPalette DEFAULT = new ColorPalette(new int[] {
            0xFFE53935, 0xFFD81B60, 0xFF8E24AA, 0xFF5E35B1, 0xFF3949AB, 0xFF1E88E5,
            0xFF00897B, 0xFF43A047, 0xFF7CB342, 0xFFF4511E, 0xFF6D4C41, 0xFF546E7A
    });

    private final int[] colors;

    private ColorPalette(final int[] colors) {
        this.colors = colors;
    }

    public final int getColor(final String text) {
        final int hash = text == null ? 0 : text.hashCode();
        // The mask clears the sign bit so the index stays within 0..11: a hash of -5 becomes
        // 2147483643, and 2147483643 % 12 = 3. Null text uses hash 0 and gets index 0.
        return colors[(hash & Integer.MAX_VALUE) % colors.length];
    }
}
