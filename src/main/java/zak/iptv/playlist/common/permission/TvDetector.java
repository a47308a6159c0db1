/*
 * Reports whether the UI mode type is television, returning false below API 13 without asking the
 * system service.
 */
package zak.iptv.playlist.common.permission;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

/**
 * Android TV detector.
 *
 */
public final class TvDetector {

    public static boolean isTv(Context context) {
        if (Build.VERSION.SDK_INT < 13)
            return false;

        return
                ((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE))
                        .getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
