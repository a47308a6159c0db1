/*
 * Positive-button handler of the language-change dialog. It stores the chosen language under the
 * "language" key of the default shared preferences, then restarts the app.
 */
package zak.iptv.playlist.common.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

final class LanguageConfirmListener implements DialogInterface.OnClickListener {
    private final Context context;
    private final String language;
    final LocalePicker picker;

    LanguageConfirmListener(LocalePicker localePicker, Context context, String language) {
        this.picker = localePicker;
        this.context = context;
        this.language = language;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // commit() writes synchronously, so the value reaches storage before restartApp calls
        // System.exit; an asynchronous apply() could be lost at exit.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("language", language).commit();
        LocalePicker.restartApp(context);
    }
}
