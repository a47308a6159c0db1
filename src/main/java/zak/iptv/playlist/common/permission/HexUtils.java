package zak.iptv.playlist.common.permission;

/**
 * Methods for hex string handling.
 *
 **/
public final class HexUtils {

    private static final byte[] HEX_VALUES = new byte[103];
    static {
        for (int i = 0; i <= 70; i++)
            HEX_VALUES[i] = -1;
        for (byte i = 0; i < 10; i = (byte)(i + 1))
            HEX_VALUES[i + '0'] = i;
        for (byte i = 0; i < 6; i = (byte)(i + 1)) {
            HEX_VALUES[i + 'A'] = (byte) (i + 0xA);
            HEX_VALUES[i + 'a'] = (byte) (i + 0xA);
        }
    }

    private static final char[] HEX_DIGITS = new char[] { '0', '1', '2', '3',
            '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * Both tables are indexed by the unsigned byte value 0..255; 0xAB gives 'a' and 'b'.
     */
    private static final char[] HIGH_NIBBLE_CHARS = new char[256];

    private static final char[] LOW_NIBBLE_CHARS = new char[256];

    static {
        for (int i = 0; i < 256; ++i) {
            HIGH_NIBBLE_CHARS[i] = HEX_DIGITS[(i >> 4) & 0xf];
            LOW_NIBBLE_CHARS[i] = HEX_DIGITS[(i) & 0xf];
        }
    }

    /**
     * Converts byte array to string.
     * @param pruneZero remove trailing 0x00 bytes from result string
     */
    public static String toHex(byte[] bytes, boolean pruneZero) {

        char[] result = new char[bytes.length * 2];

        int end = bytes.length;
        while (pruneZero && end > 0 && bytes[end - 1] == 0)
            --end;

        int j = 0;
        for (int i = 0; i < end; ++i) {
            int v = bytes[i] & 0xFF;

            result[j++] = HIGH_NIBBLE_CHARS[v];
            result[j++] = LOW_NIBBLE_CHARS[v];
        }

        // The buffer is sized for every byte; j trims it when trailing ones were pruned.
        return new String(result, 0, j);
    }


}
