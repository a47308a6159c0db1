/*
 * A HashMap from String to String, with an optional initial capacity.
 */
package ru.bellevio.cache;

import java.util.HashMap;

public final class StringMap extends HashMap<String,String> {
    public StringMap() {}
    public StringMap(int capacity) { super(capacity); }
}
