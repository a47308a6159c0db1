/*
 * Preference row that opens the TV guide sources activity when clicked; the two constructors let
 * it be created in code or inflated from preference XML.
 */
package zak.iptv.playlist.ui;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.util.AttributeSet;

import zak.iptv.playlist.TvgSourcesActivity;

public class TvgSourcesPreference extends Preference {

    public TvgSourcesPreference(Context ctx) {
        super(ctx);
    }

    public TvgSourcesPreference(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    @Override
    protected void onClick() {
        // The intent names the activity class and carries no extras, and the preference's own
        // context launches it.
        getContext().startActivity(new Intent(getContext(), TvgSourcesActivity.class));
    }
}
