/*
 * Confirmation dialog preference: a positive answer clears the custom channel logos through
 * ChannelPreferences and shows a long toast, while cancelling does nothing.
 */
package zak.iptv.playlist.common.preference;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.widget.Toast;

import zak.iptv.playlist.common.Strings;
import zak.iptv.playlist.common.provider.ChannelPreferences;

public class ClearCustomIconsPreference extends DialogPreference {

    public ClearCustomIconsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A widget layout of 0 leaves no widget area beside the title.
        setWidgetLayoutResource(0);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            Context context = getContext();
            new ChannelPreferences(context).clearLogos();
            Toast.makeText(context, Strings.customIconsCleared, Toast.LENGTH_LONG).show();
        }
    }

}
