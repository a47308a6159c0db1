/*
 * Loads EPG for one playlist in the background. It queries enabled TVG source URLs, removes
 * duplicates, hands them to the EpgManager singleton and runs a TvgLoader over them, using an
 * index of the playlist's channel tvg_id and tvg_name values. On delivery the EpgManager is reset
 * before the base class routes the result. Then every callback in the shared list hears
 * onDataChanged or onDataError.
 */
package zak.iptv.playlist.common.loader;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import ru.bellevio.core.util.StringUtils;
import ru.bellevio.android.tvg.EpgManager;
import ru.bellevio.android.tvg.TvgLoader;
import ru.bellevio.android.tvg.util.SelectionBuilder;
import ru.bellevio.core.schedule.index.TvgIndex;
import ru.bellevio.core.schedule.index.TvgIndexBuilder;
import zak.iptv.playlist.common.epg.PlaylistUrls;
import zak.iptv.playlist.common.provider.ChannelsContract;

public final class EpgLoader extends BaseLoader {
    private final ArrayList<? extends LoadCallback> listeners;
    private final long playlistId;

    public EpgLoader(final Context context, final long playlistId, final ArrayList<? extends LoadCallback> listeners) {
        super(context);
        this.playlistId = playlistId;
        this.listeners = listeners;
    }

    private TvgIndex queryTvgChannels() {
        // Same filter PlaylistLoader uses when storing channels, so the index covers exactly this
        // playlist's rows.
        SelectionBuilder selection = ChannelsContract.applyPlaylistFilter(new SelectionBuilder(), playlistId);
        Cursor cursor = getContext().getContentResolver().query(ChannelsContract.getContentUri(),
                new String[] { "tvg_id", "tvg_name" }, selection.getSelection(), selection.getSelectionArgs(), null);

        TvgIndexBuilder builder = new TvgIndexBuilder();
        if(cursor != null) {
            try {
                int tvgIdIndex = cursor.getColumnIndex("tvg_id");
                int tvgNameIndex = cursor.getColumnIndex("tvg_name");
                // Rewinds first so iteration starts at the first row wherever the cursor stands.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    builder.add(cursor.getString(tvgIdIndex), cursor.getString(tvgNameIndex));
                }
            } finally {
                cursor.close();
            }
        }

        return builder.build();
    }

    @Override
    public void onResult(Object result) {
        for (LoadCallback dataListener : listeners) {
            dataListener.onDataChanged();
        }
    }

    @Override
    public void handleLoadResult(LoadResult loadResult) {
        // The reset happens before listeners are told, on success and on error alike.
        EpgManager.getInstance(getContext()).reset();
        super.handleLoadResult(loadResult);
    }

    @Override
    public void onError(Object error) {
        for (LoadCallback dataListener : listeners) {
            dataListener.onDataError();
        }
    }

    @Override
    public Object loadInBackground() {
        String[] result;

        Context context = getContext();

        // Enabled sources, limited to common ones (type 2) or this playlist's
        final SelectionBuilder selection = new SelectionBuilder();
        selection.addWhere("enabled=?", new String[] { String.valueOf(1) });
        // A negative id skips this filter, so enabled sources of every type and playlist are used.
        if (playlistId >= 0) {
            selection.addWhere("(type=? OR playlist_id=?)", new String[] { String.valueOf(2), String.valueOf(playlistId) });
        }

        final String[] urls = PlaylistUrls.queryUrls(getContext(), selection.getSelection(), selection.getSelectionArgs());

        // Drops a URL listed twice, for example by a common source and a playlist source.
        result = StringUtils.distinct(urls);

        EpgManager epgManager = EpgManager.getInstance(context);
        epgManager.setSources(result);

        TvgIndex tvgIndex = queryTvgChannels();
        TvgLoader tvgLoader = new TvgLoader(context, tvgIndex);
        tvgLoader.loadSources(result);

        // The data is the EpgManager itself; BaseLoader caches it, so a later startLoading replays
        // onDataChanged without loading again.
        return new LoadResult(EpgManager.getInstance(context), null);
    }
}
