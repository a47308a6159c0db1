/*
 * Turns locale codes such as en_US into Locale objects and into display names for a language
 * picker. The chosen code is read from the default shared preferences under "language", and
 * "default" maps to a null locale.
 */
package zak.iptv.playlist.common.permission;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import ru.bellevio.core.util.StringUtils;
import zak.iptv.playlist.common.Strings;

public final class LocaleUtils {

    public static String getSavedLanguage(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("language", "default");
    }

    private static Locale parseLocale(String locale) {
        Locale loc = null;
        // Splits on underscores: "pt_BR" gives language pt and country BR, "de" gives a language
        // only, and an empty code gives null. Any tokens after the second are ignored.
        StringTokenizer tokens = new StringTokenizer(locale, "_");
        if (tokens.hasMoreTokens()) {
            String language = tokens.nextToken();

            if (tokens.hasMoreTokens()) {
                String country = tokens.nextToken();
                loc = new Locale(language, country);

            } else {
                loc = new Locale(language);
            }
        }

        return loc;
    }

    private static void appendCapitalized(StringBuilder builder, String text) {
        if (text.length() != 0)
            builder.append(Character.toUpperCase(text.charAt(0))).append(text.substring(1));
    }

    public static String[] getDisplayNames(Context context, CharSequence[] locales) {
        List<String> names = new ArrayList<String>(locales.length);
        // Each name is written in its own language, so de_AT gives "Deutsch (Österreich)". Codes
        // that parse to null are skipped, which leaves the result with fewer entries than the
        // input.
        for (int i = 0; i < locales.length; ++i) {
            String code = locales[i].toString();
            if ("default".equals(code)) {
                names.add(context.getString(Strings.defaultLanguage));

            } else {
                Locale loc = parseLocale(code);
                if (loc != null) {
                    StringBuilder builder = new StringBuilder();

                    appendCapitalized(builder, loc.getDisplayLanguage(loc));

                    String country = loc.getDisplayCountry(loc);
                    if (!StringUtils.isEmpty(country)) {
                        builder.append(" (");
                        appendCapitalized(builder, country);
                        builder.append(')');
                    }

                    names.add(builder.toString());
                }
            }
        }

        return names.toArray(new String[names.size()]);
    }

    public static Locale getCurrentLocale(Context context) {
        String locale = getSavedLanguage(context);
        // null stands for the "default" choice; every other code goes through parseLocale.
        return "default".equals(locale) ? null : parseLocale(locale);
    }
}
