/*
 * Keeps one EpgEntry per list position and refreshes program data for them on a single background
 * thread. setChannels rebuilds the entries, start registers a cache listener and schedules the
 * repeating refresh task, and stop undoes both. Each refresh run updates progress, collects stale
 * channels, loads their programs from EpgManager and then tells the adapter to redraw, posting to
 * the handler when it is off the main thread. getEntry is what the list reads.
 */
package zak.iptv.playlist.common.epg;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import ru.bellevio.lib.epg.EpgProgram;
import ru.bellevio.android.tvg.CacheNotifier;
import ru.bellevio.android.tvg.EpgManager;
import ru.bellevio.android.tvg.InvalidationListener;
import ru.bellevio.playlist.PlaylistEntry;

/**
 * Class for loading EPG from provider and periodical refreshing.
 *
 **/
public class EpgLoader {

    private static final String TAG = EpgLoader.class.getSimpleName();

    /**
     * Volatile because setChannels replaces the array while the refresh thread reads it; the new
     * array is filled before it is assigned, so each reader sees a complete one.
     */
    volatile EpgEntry[] entries = new EpgEntry[0];
    final RecyclerView.Adapter listAdapter;

    private final Context context;
    /**
     * A single thread runs the RefreshTask runs one after another, so two loads never overlap.
     */
    private final ScheduledExecutorService executor =
            Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture refreshFuture = null;
    private final Handler handler = new Handler();
    private final InvalidationListener listener = new RefreshListener(this);

    public EpgLoader(Context context, RecyclerView.Adapter adapter) {
        this.context = context;
        listAdapter = adapter;
    }

    /**
     * Fetches programs for the given channels at the current time and matches each back to its
     * holder by channel. It then clears the program of every holder still stale, such as a channel
     * the provider returned nothing for, so getEntry hides that row.
     */
    private void loadEpg(Map<PlaylistEntry, EpgEntry> channelMap) {
        long start = System.currentTimeMillis();
        Collection<EpgProgram> epgList = EpgManager
                .getInstance(context).getPrograms(channelMap.keySet(), start);
        long now = System.currentTimeMillis();

        for (EpgProgram epg : epgList) {
            EpgEntry holder = channelMap.get(epg.getChannel());
            if (holder != null) {
                holder.setEpg(epg);
                holder.updateProgress(now);
            }
        }

        for (EpgEntry holder: entries) {
            if (holder.stale)
                holder.setEpg(null);
        }

        notifyAdapter();
    }

    /**
     * Restarts the periodic refresh by cancelling any running schedule, then starting a new one
     * only if at least one entry has a channel. With markStale every entry reloads on the first
     * run, which starts at once and repeats 10 seconds after each run ends.
     */
    void scheduleRefresh(boolean markStale) {
        cancelRefresh();

        boolean hasChannels = false;
        for (EpgEntry entry : entries) {
            if (entry.getChannel() != null) {
                hasChannels = true;
                break;
            }
        }

        if (hasChannels) {
            if (markStale) {
                for (EpgEntry entry : entries) {
                    entry.markStale();
                }
            }
            refreshFuture = executor.scheduleWithFixedDelay(new RefreshTask(this), 0, 10, TimeUnit.SECONDS);
        }
    }

    /**
     * Updates each entry's progress and collects the stale entries that have a channel, in
     * position order. It notifies the adapter so progress moves, then loads the stale ones, which
     * notifies again.
     */
    void refresh() {
        long now = System.currentTimeMillis();
        Map<PlaylistEntry, EpgEntry> stale = new LinkedHashMap<PlaylistEntry, EpgEntry>();
        for (EpgEntry entry : entries) {
            entry.updateProgress(now);
            if (entry.stale) {
                PlaylistEntry channel = entry.getChannel();
                if (channel != null)
                    stale.put(channel, entry);
            }
        }

        notifyAdapter();
        if (stale.size() > 0)
            loadEpg(stale);
    }

    private void cancelRefresh() {
        if (refreshFuture != null) {
            refreshFuture.cancel(false);
            refreshFuture = null;
        }
    }

    /**
     * notifyDataSetChanged must run on the main looper, so calls from other threads are posted
     * through the handler, which belongs to the looper of the thread that built this loader.
     */
    final void notifyAdapter() {
        boolean main = android.os.Looper.myLooper() == android.os.Looper.getMainLooper();
        if (main) {
            listAdapter.notifyDataSetChanged();
        } else
            handler.post(new MainThreadTask(this));
    }

    /**
     * Returns null for an index out of range or for an entry with no program or with progress -1,
     * so the list draws such rows without program data.
     */
    public final EpgEntry getEntry(int n) {
        EpgEntry result = null;
        if (n >= 0 && n < entries.length) {
            EpgEntry entry = entries[n];
            if (entry.isAvailable())
                result = entry;
        }

        return result;
    }

    /**
     * Registers the invalidation listener and schedules refreshing.
     */
    public final void start() {
        CacheNotifier.addListener(listener);
        scheduleRefresh(true);
    }

    /**
     * Unregisters the invalidation listener and cancels refreshing.
     */
    public final void stop() {
        CacheNotifier.removeListener(listener);
        cancelRefresh();
    }

    /**
     * Reuses the existing entry for each channel that was already listed, keeping its program and
     * progress, and creates fresh stale entries for new channels and null slots. For example,
     * replacing [A, B] with [B, C] keeps B's entry and adds one for C. A channel listed twice
     * shares one entry, and refresh is rescheduled without marking everything stale.
     */
    public final void setChannels(PlaylistEntry[] channels) {
        Map<PlaylistEntry, EpgEntry> channelMap;
        if (entries.length != 0) {
            channelMap = new HashMap<PlaylistEntry, EpgEntry>();
            for (EpgEntry entry : entries) {
                PlaylistEntry channel = entry.getChannel();
                if (channel != null) {
                    channelMap.put(channel, entry);
                }
            }
        } else {
            channelMap = Collections.emptyMap();
        }

        EpgEntry[] newEntries = new EpgEntry[channels.length];
        for (int i = 0; i < channels.length; ++i) {
            PlaylistEntry channel = channels[i];
            if (channel != null) {
                EpgEntry entry = channelMap.get(channel);
                if (entry != null)
                    newEntries[i] = entry;
            }

            if (newEntries[i] == null)
                newEntries[i] = new EpgEntry(channel);
        }

        entries = newEntries;
        scheduleRefresh(false);
    }
}
