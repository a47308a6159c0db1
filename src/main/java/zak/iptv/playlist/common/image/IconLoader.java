/*
 * Binds channel icons to ImageViews through one process-wide Picasso whose downloader is
 * CachingDownloader. IconMapResolver turns a name or URL into an icon URL for the current density.
 * The view always gets a LetterIconDrawable with the channel's letter, used as Picasso's
 * placeholder or, when no URL resolves, as the final image.
 */
package zak.iptv.playlist.common.image;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

import ru.bellevio.cache.LogoResolver;
import zak.iptv.playlist.common.util.CacheDirs;

public class IconLoader {

    private static final String TAG = IconLoader.class.getSimpleName();
    private static IconLoader instance = null;
    private static Picasso sharedPicasso = null;

    private final Picasso picasso;
    private final LogoResolver resolver;

    /**
     * Starts as the screen's densityDpi and is passed to the resolver, which snaps it to a
     * supported size.
     */
    private int density;

    private IconLoader(Context context) {
        resolver = IconMapResolver.getInstance(context);
        picasso = buildPicasso(context);
        density = IconSizes.getIconDensity(context, false);
    }

    private String resolveUrl(String name) {
        try {
            String resolved = resolver.getIconUrl(name, density);
            if (resolved != null) {
                return resolved;
            }
        } catch (Exception e) {
            // В случае любой ошибки игнорируем иконку.
        }
        return null;
    }

    public static synchronized IconLoader getInstance(Context context) {
        if (instance == null) {
            // Holding the application context keeps the singleton from retaining whatever activity
            // was passed in.
            instance = new IconLoader(context.getApplicationContext());
        }
        return instance;
    }

    public static Picasso buildPicasso(Context context) {
        // Built once and reused, so all loaders share one memory cache and one disk cache
        // directory.
        if (sharedPicasso == null) {
            Picasso.Builder builder = new Picasso.Builder(context);
            File directory = CacheDirs.getImageCacheDir(context);
            sharedPicasso = builder.downloader(new CachingDownloader(directory)).build();
        }
        return sharedPicasso;
    }

    public final void setDensity(int desiredDpi) {
        this.density = desiredDpi;
    }

    public final void load(String cName, String url, ImageView imageView) {
        // The url argument goes through getIconUrl, which returns it unchanged when it is already
        // a valid URL.
        String resolved = resolveUrl(url);

        // Создаем новый drawable только если он не был создан ранее.
        LetterIconDrawable drawable = (LetterIconDrawable)imageView.getTag();
        // The drawable is kept in the view's tag, so a reused view keeps its drawable and only
        // swaps the text.
        if (drawable == null) {
            drawable = new LetterIconDrawable(cName);
            imageView.setTag(drawable);
        } else {
            drawable.setText(cName);
        }

        if (resolved != null) {
            // fit() sizes the request to the view's measured bounds, and the rounded transform is
            // applied to the downloaded bitmap.
            picasso.load(resolved
                    ).placeholder(drawable
                    ).fit().centerInside().transform(RoundRectTransform.instance
                    ).into(imageView);
        } else {
            // Если вдруг imageView использовался ранее для загрузки,
            // нужно отменить его, иначе он может перезаписать буквенную иконку.
            picasso.cancelRequest(imageView);

            // Сразу покажем букву программы.
            imageView.setImageDrawable(drawable);
        }
    }
}
