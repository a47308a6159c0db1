/*
 * Keeps decoded bitmaps as PNG files in a size-bounded DiskLruCache, keyed by the MD5 of a string
 * key. Each entry holds two values: index 0 is the original key and index 1 is the PNG bytes, so a
 * read can reject an entry whose hash matches but whose key does not. Every failure, including a
 * cache that could not be opened, turns into a miss or a skipped write rather than an exception.
 */
package zak.iptv.playlist.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.StatFs;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import ru.bellevio.core.util.IoUtils;
import zak.iptv.playlist.common.permission.HexUtils;

public class BitmapDiskCache {

    private static final String TAG = BitmapDiskCache.class.getSimpleName();

    /**
     * Null when opening failed; getBitmap and putBitmap then throw inside their try blocks on
     * every call and fall into their catch blocks.
     */
    private final DiskLruCache cache;

    public BitmapDiskCache(File directory) {
        cache = openCache(directory);
    }

    /**
     * Открывает кэш.
     * @param directory директория, в которой находится кэш.
     * @return кэш или <code>null</code>, если открыть не удалось.
     */
    private static DiskLruCache openCache(File directory) {
        try {
            // App version 1 and two values per entry, matching the key/PNG layout that getBitmap
            // and putBitmap read and write.
            return DiskLruCache.open(directory, 1, 2, calculateCacheSize(directory));
        } catch (IOException e) {
            // Не смогли открыть кэш, работаем без него.
        }
        return null;
    }

    /**
     * Сохраняет изображение в формате PNG в стрим. Стрим будет закрыт в любом случае.
     * @param image       изображение.
     * @param outputStream стрим.
     * @return <code>true</code>, если удачно.
     */
    private static boolean writePng(Bitmap image, OutputStream outputStream) {
        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedOutputStream = new BufferedOutputStream(outputStream);
            // The quality value of 100 is ignored for the lossless PNG format.
            return image.compress(Bitmap.CompressFormat.PNG, 100, bufferedOutputStream);
        } finally {
            IoUtils.closeOutput(bufferedOutputStream);
        }
    }

    private static long calculateCacheSize(File path) {
        long maxSize = 5*1024*1024;
        try {
            StatFs statFs = new StatFs(path.getAbsolutePath());
            long blockCount = statFs.getBlockCount();
            // Two percent of the filesystem that holds the directory; for example, 1 GiB of blocks
            // gives about 20 MiB.
            maxSize = blockCount * statFs.getBlockSize() / 50;
        } catch (IllegalArgumentException e) {
            // Что-то пошло не так. Продолжим и так.
        }

        // Кэш не может быть слишком маленьким или большим.
        return Math.max(Math.min(maxSize, 50*1024*1024), 5*1024*1024);
    }

    private static String md5Key(String key)  {
        try {
            // Hashing turns any URL into a fixed-length hex name usable as a file name; MD5 and
            // UTF-8 are always present on the platform, so their absence is treated as an
            // AssertionError.
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digestBytes = messageDigest.digest(key.getBytes("UTF-8"));
            return HexUtils.toHex(digestBytes, false);
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    public final Bitmap getBitmap(String key) {
        Bitmap result = null;
        DiskLruCache.Snapshot snapshot = null;
        try {
            snapshot = cache.get(md5Key(key));

            // Проверим ключ. В маловероятном случае, когда md5 совпадет, просто не будем
            // кэшировать.
            if (snapshot == null) {
                return null;
            } else if (key.equals(snapshot.getString(0))) {
                InputStream in = snapshot.getInputStream(1);
                // decodeStream yields null for undecodable data, which the caller sees as a miss.
                if (in != null)
                    result = BitmapFactory.decodeStream(new BufferedInputStream(in));
                return result;
            } else {
                return null;
            }
        } catch (Exception ignored) {
            // В случае любой ошибки просто не используем кэш.
            return null;
        } finally {
            // Closing the snapshot releases the file streams it holds open.
            if (snapshot != null)
                snapshot.close();
        }
    }

    public final void putBitmap(String key, Bitmap image) {
        DiskLruCache.Editor editor = null;
        try {
            // edit returns null while another edit of the same entry is in progress, and that
            // write is then simply skipped.
            editor = cache.edit(md5Key(key));
            if (editor != null) {
                // Тоже немного потеряем при md5 коллизии.
                editor.set(0, key);
                // writePng closes the stream itself; the entry is committed only when compression
                // succeeded and is aborted otherwise, so no partial file stays.
                if (writePng(image, editor.newOutputStream(1)))
                    editor.commit();
                else
                    editor.abort();
            }
        } catch (Exception ignored) {
            // В случае любой ошибки просто не кэшируем.
            if (editor != null) {
                try {
                    // Aborting discards the half-written entry; a failure here is ignored because
                    // nothing more can be done.
                    editor.abort();
                } catch (IOException ignored1) {
                }
            }
        }
    }
}
