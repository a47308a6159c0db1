/*
 * Decodes a gzip-compressed Java serialization stream of an int count followed by that many String
 * key/value pairs into a StringMap.
 */
package ru.bellevio.cache;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.zip.GZIPInputStream;

import ru.bellevio.core.util.IoUtils;

public final class CacheReader {
    public static StringMap read(final InputStream is)
            throws IOException, ClassNotFoundException {
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new GZIPInputStream(is));
            final int count = ois.readInt();
            final StringMap map = new StringMap(count);
            for (int i = 0; i < count; i++)
                map.put((String)ois.readObject(), (String)ois.readObject());
            return map;
        } finally { IoUtils.closeQuietly(ois); }
    }
}
