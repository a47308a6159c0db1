/*
 * Serves Picasso's downloads from BitmapDiskCache first; otherwise it fetches the image over HTTP,
 * decodes it and stores the decoded bitmap in the disk cache for next time. Bitmaps are cached in
 * place of an HTTP cache, and the network-policy flag is never consulted.
 */
package zak.iptv.playlist.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.squareup.picasso.Downloader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import ru.bellevio.core.util.IoUtils;

/**
 * Сохраняет загруженные иконки в файл, а не http-кэш.
 */
public final class CachingDownloader implements Downloader {

    private final BitmapDiskCache diskCache;

    public CachingDownloader(File directory) {
        diskCache = new BitmapDiskCache(directory);
    }

    @Override
    public final Response load(Uri uri, boolean networkPolicy) throws IOException {
        String key = uri.toString();
        Bitmap image = diskCache.getBitmap(key);
        if (image != null) {
            // The second argument tells Picasso the image came from cache.
            return new Response(image, true);
        } else {
            HttpURLConnection connection = (HttpURLConnection) IoUtils.openConnection(new URL(uri.toString()));
            int code = connection.getResponseCode();
            // Any status of 300 or above fails the load with Picasso's ResponseException after the
            // connection is dropped.
            if (code >= 300) {
                connection.disconnect();
                throw new ResponseException(code + " " + connection.getResponseMessage());
            }
            BufferedInputStream in = new BufferedInputStream(connection.getInputStream());
            try {
                image = BitmapFactory.decodeStream(in);
            } finally {
                IoUtils.closeQuietly(in);
            }

            // An undecodable body yields null, which is not cached and is passed on to Picasso as
            // is.
            if (image != null)
                diskCache.putBitmap(key, image);
            return new Response(image, false);
        }
    }
}
