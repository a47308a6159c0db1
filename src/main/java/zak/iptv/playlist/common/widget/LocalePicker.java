/*
 * Language list preference. It fills in missing entry labels from its entry values, defaults to
 * "default", and sends every change through LocaleChangeListener for confirmation. restartApp is
 * the static hook the confirm handler calls after the new language is saved.
 */
package zak.iptv.playlist.common.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.AttributeSet;

import zak.iptv.playlist.common.permission.LocaleUtils;

public class LocalePicker extends ListPreferenceWithValue {
    private OnPreferenceChangeListener changeListener;

    public LocalePicker(Context context) {
        this(context, null);
    }

    public LocalePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Entry labels declared in XML are kept. Display names are derived only when none are
        // given, so the entry values must already be set from attrs.
        if(getEntries() == null || getEntries().length == 0) {
            setEntries(LocaleUtils.getDisplayNames(context, getEntryValues()));
        }

        setDefaultValue("default");

        // Because the confirmation flow hangs on this listener, setting a different change
        // listener later would skip the dialog.
        changeListener = new LocaleChangeListener(this, context);
        setOnPreferenceChangeListener(changeListener);
    }

    // Relaunches the launcher activity in a new task and ends the process
    protected static void restartApp(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
        // Assumes the package has a launcher activity, since the component is read straight from
        // the launch intent.
        ComponentName componentName = intent.getComponent();
        Intent mainIntent = Intent.makeRestartActivityTask(componentName);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(mainIntent);
        // Ends the current process right after the new task is started, so the relaunched activity
        // starts in a new process.
        System.exit(0);
    }
}
