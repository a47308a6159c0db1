/*
 * Aliases the NumberPickerPreference styleable: the int array of its attributes, and each
 * attribute's index into that array for reading styled attribute values.
 */
package zak.iptv.playlist.common;

import zak.iptv.playlist.R;

/**
 * The styleables that the shared code reads.
 */
public final class StyleableIds {

    /**
     * Private constructor: the class holds only constants.
     */
    private StyleableIds() {
    }

    public static final int[] NumberPickerPreference = R.styleable.NumberPickerPreference;
    public static final int NumberPickerPreference_defaultValue = R.styleable.NumberPickerPreference_defaultValue;
    public static final int NumberPickerPreference_minKey = R.styleable.NumberPickerPreference_minKey;
    public static final int NumberPickerPreference_minValue = R.styleable.NumberPickerPreference_minValue;
    public static final int NumberPickerPreference_valueKey = R.styleable.NumberPickerPreference_valueKey;
}
