/*
 * Computes a pixel size and a dpi for launcher-style icons, choosing by platform level. On API
 * 13–15 tablets (smallest width of at least 600dp) the value is raised one density bucket. On API
 * 11–12 and 16+ the ActivityManager's large launcher icon values are used. Older devices get the
 * plain app icon size or the screen density.
 */
package zak.iptv.playlist.common.image;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

public final class IconSizes {

    public static int getIconSize(Context context) {
        if (Build.VERSION.SDK_INT >= 13 && Build.VERSION.SDK_INT < 16) {
            Resources resources = context.getResources();
            int size = resources.getDimensionPixelSize(android.R.dimen.app_icon_size);
            // Быстрый и грязный способ выяснить, что это планшет.
            final int smallestScreenWidthDp = 600;
            if (resources.getConfiguration().smallestScreenWidthDp >= smallestScreenWidthDp) {
                switch (resources.getDisplayMetrics().densityDpi) {
                    // Multiplying before dividing keeps integer precision; for example, a 48 px
                    // icon at 240 dpi becomes 320 * 48 / 240 = 64 px.
                    case 240: size = 320 * size / 240; break;
                    case 320: size = 480 * size / 320; break;
                    case 480: size = 2 * 320 * size / 480; break;
                    case 160: size = 240 * size / 160; break;
                    case 120: size = 160 * size / 120; break;
                    // 213 dpi is scaled the same way as 240 dpi.
                    case 213: size = 320 * size / 240; break;
                    default:
                        // Unlisted densities are scaled by 1.5 with rounding, so 50 px becomes 75
                        // px.
                        size = (int) (size * 1.5f + 0.5f);
                }
            }
            return size;
        } else if (Build.VERSION.SDK_INT >= 11) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(
                    Context.ACTIVITY_SERVICE);
            return activityManager.getLauncherLargeIconSize();
        } else {
            // Облом. Возьмем хотя бы минимально пристойную иконку.
            return context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        }
    }

    /**
     * Получить desired dpi для иконки приложения.
     * @param context контекст.
     * @param compat  <code>true</code>, чтобы учитывать плотность иконок лаунчера.
     * @return density.
     */
    public static int getIconDensity(Context context, boolean compat) {
        // Without compat the raw screen densityDpi is returned on every platform level, which is
        // how IconLoader calls it.
        if (!compat || Build.VERSION.SDK_INT < 11) {
            return context.getResources().getDisplayMetrics().densityDpi;
        } else if (Build.VERSION.SDK_INT >= 13 && Build.VERSION.SDK_INT < 16) {
            Resources resources = context.getResources();
            int density = resources.getDisplayMetrics().densityDpi;
            // Быстрый и грязный способ выяснить, что это планшет.
            final int smallestScreenWidthDp = 600;
            if (resources.getConfiguration().smallestScreenWidthDp >= smallestScreenWidthDp) {
                switch (density) {
                    case 240: density = 320; break;
                    case 320: density = 480; break;
                    case 480: density = 640; break;
                    case 160: density = 240; break;
                    case 120: density = 160; break;
                    case 213: density = 320; break;
                    default:
                        // For an unlisted density such as 200, 200 * 1.5 + 0.5 truncates to 300.
                        density = (int) (density * 1.5f + 0.5f);
                }
            }
            return density;
        } else {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(
                    Context.ACTIVITY_SERVICE);
            return activityManager.getLauncherLargeIconDensity();
        }
    }
}
