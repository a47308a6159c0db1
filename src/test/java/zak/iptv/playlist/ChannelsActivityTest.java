package zak.iptv.playlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelsActivityTest {

    @Test
    public void startWithoutPlaylistShowsEmptyState() {
        ChannelsActivity activity = Robolectric.buildActivity(ChannelsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View panel = activity.findViewById(R.id.message_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(activity.getString(R.string.channels_empty),
                ((TextView) activity.findViewById(R.id.message_text)).getText().toString());
    }
}
