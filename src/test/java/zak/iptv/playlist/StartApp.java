/*
 * Launches the app through `AppHost`, with a VIEW intent when a playlist is given, and pumps the
 * main looper for about three seconds so asynchronous loading can finish. It then draws the
 * window's decor view into an ARGB bitmap and writes it as PNG.
 */
package zak.iptv.playlist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric as Android does, optionally opening the playlist path or URL
 * given in the system property "playlist", and saves the screen as target/screen.png:
 * mvn test -Dtest=StartApp -Dplaylist=/path/to/list.m3u
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        String playlist = System.getProperty("playlist");
        Intent intent = null;
        if (playlist != null && !playlist.isEmpty()) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
            // A value containing "://" is parsed as a URL; anything else is taken as a file path.
            // Read-storage permission is granted in case the path is a local file.
            Uri uri = playlist.contains("://") ? Uri.parse(playlist) : Uri.fromFile(new File(playlist));
            intent = new Intent(Intent.ACTION_VIEW, uri);
        }
        // With the property missing or empty, the intent stays null.
        Activity activity = AppHost.start(intent);
        // 60 rounds of idle plus a 50 ms sleep give about 3 s. Work finished on other threads and
        // posted back to the main looper runs during the idles.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        // The qualifiers give a 400x700 dp screen at xhdpi, so the bitmap is about 800x1400
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The system property "screenshot.dir" overrides the default "target" directory.
        File out = new File(System.getProperty("screenshot.dir", "target"), "screen.png");
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen: " + out.getAbsolutePath());
    }
}
