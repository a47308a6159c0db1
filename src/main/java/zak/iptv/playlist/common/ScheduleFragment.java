/*
 * Shows a channel's program schedule as day pages, loaded in two stages. Loader 0 resolves the
 * channel, then loader 1 loads its programs into the shared schedule cursor and fills
 * pagerAdapter. While the fragment is resumed and data is present, a task runs every 10 seconds to
 * update lastUpdateTime and rebind all day lists against it. The channel id and title come from
 * the fragment arguments, and firstCreate lets the first load jump to the current day only when
 * state is not being restored.
 */
package zak.iptv.playlist.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import ru.bellevio.android.tvg.ProgramCursor;
import ru.bellevio.playlist.PlaylistEntry;
import zak.iptv.playlist.common.analytics.Tracker;

public class ScheduleFragment extends PagerFragment {
    static final String TAG = ScheduleFragment.class.getSimpleName();

    /**
     * One thread lives as long as the fragment: pausing cancels only the periodic task, and
     * destroying the fragment shuts the thread down.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Non-null while the refresh is scheduled; start and stop both check it, so at most one task
     * is scheduled.
     */
    private ScheduledFuture refreshTask = null;
    private final ScheduleChannelLoaderCallbacks channelLoaderCallbacks = new ScheduleChannelLoaderCallbacks(this);
    final DayPagerAdapter pagerAdapter = new DayPagerAdapter(this);

    final ScheduleProgramLoaderCallbacks programLoaderCallbacks = new ScheduleProgramLoaderCallbacks(this);

    /**
     * The time rows and scrolling measure against; it is set when programs load and on each
     * refresh.
     */
    long lastUpdateTime = System.currentTimeMillis();

    /**
     * One cursor shared by every day adapter, which each reader moves before reading.
     */
    final ProgramCursor schedule = new ProgramCursor();

    long channelId;
    private String title;
    boolean firstCreate;
    PlaylistEntry currentChannel;

    final void stopRefresh() {
        if (refreshTask != null) {
            // false lets a refresh that is already running finish instead of interrupting it.
            refreshTask.cancel(false);
            refreshTask = null;
        }
    }

    final void startRefresh() {
        if (refreshTask == null) {
            // The first run fires at once, and each later run starts 10 seconds after the previous
            // one ends.
            refreshTask = scheduler.scheduleWithFixedDelay(new ScheduleRefreshRunnable(this), 0, 10, TimeUnit.SECONDS);
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitle(getString(Strings.scheduleTitle));
        setContentVisible(true);

        // Starts the channel stage; its callbacks then start the program stage.
        getLoaderManager().initLoader(0, null, channelLoaderCallbacks);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        final Intent intent = new Intent();
        if (args != null) {
            // The arguments are copied into an intent so that the id and title are read as extras,
            // and _uri becomes the intent data.
            final Uri uri = args.getParcelable("_uri");
            if (uri != null) {
                intent.setData(uri);
            }
            intent.putExtras(args);
            intent.removeExtra("_uri");
        }

        // -1 when no id is passed.
        channelId = intent.getLongExtra("_id", -1);

        title = intent.getStringExtra(Intent.EXTRA_TITLE);
        if (title != null) {
            Tracker.getInstance().trackScreen("/Schedule/" + this.title);
        }

        // True only on a fresh create, not on restore.
        firstCreate = savedInstanceState == null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        scheduler.shutdown();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // No refresh runs before programs are loaded; the program callbacks start it then.
        if (pagerAdapter.getCount() > 0) {
            startRefresh();
        }
    }
}
