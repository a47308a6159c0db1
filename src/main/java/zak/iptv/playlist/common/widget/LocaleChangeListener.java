/*
 * Intercepts a language choice from LocalePicker. If the choice differs from the saved language,
 * it shows a confirmation dialog that cannot be dismissed by back or outside taps. Confirm saves
 * the language and restarts the app through LanguageConfirmListener; cancel only closes the
 * dialog. The preference change itself is rejected in every case.
 */
package zak.iptv.playlist.common.widget;

import android.content.Context;
import android.preference.Preference;
import android.support.v7.app.AlertDialog;

import zak.iptv.playlist.common.Strings;
import zak.iptv.playlist.common.permission.LocaleUtils;

final class LocaleChangeListener implements Preference.OnPreferenceChangeListener {
    private final Context context;
    final LocalePicker picker;

    LocaleChangeListener(LocalePicker localePicker, Context context) {
        this.picker = localePicker;
        this.context = context;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        String newLanguage = newValue.toString();
        String currentLanguage = LocaleUtils.getSavedLanguage(context);
        // Choosing the language already saved shows no dialog; the false return below then leaves
        // everything unchanged.
        if (!newLanguage.equals(currentLanguage)) {
            Context preferenceContext = picker.getContext();
            // The dialog is built on the preference's own context, and that same context goes to
            // the confirm handler for saving and restarting.
            AlertDialog.Builder builder = new AlertDialog.Builder(preferenceContext);
            builder.setMessage(Strings.languageChangeMessage)
                    .setCancelable(false)
                    .setPositiveButton(Strings.confirm, new LanguageConfirmListener(picker, preferenceContext, newLanguage))
                    .setNegativeButton(Strings.cancel, new CancelListener(picker));
            builder.create().show();
        }
        // the value is stored by the confirm dialog, not by the preference itself
        return false;
    }
}
