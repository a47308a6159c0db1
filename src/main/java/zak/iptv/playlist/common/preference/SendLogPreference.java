package zak.iptv.playlist.common.preference;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.util.AttributeSet;
import android.widget.Toast;

import java.io.IOException;

import zak.iptv.playlist.common.permission.LogcatReader;

/**
 * A click sends the current logcat as plain text through a send intent. When the log can't be
 * read, or no app takes the intent, a message is shown instead.
 */
public class SendLogPreference extends Preference {

    public SendLogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClick() {
        try {
            String log = LogcatReader.readLogcat();
            Context context = getContext();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"developer@mail.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "IPTV log report");
            intent.putExtra(Intent.EXTRA_TEXT, log);
            context.startActivity(intent);
        } catch (IOException | ActivityNotFoundException e) {
            Toast.makeText(getContext(), "Can't obtain logs", Toast.LENGTH_LONG).show();
        }
    }

}
