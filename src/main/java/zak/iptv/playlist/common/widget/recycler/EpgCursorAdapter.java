/*
 * Adds programme guide data to the channel adapter. Each swapCursor turns the cursor's tvg columns
 * into a PlaylistEntry array aligned with cursor positions and hands it to an EpgLoader, which
 * getProgram then reads by position. startEpg and stopEpg pass straight through to the loader.
 */
package zak.iptv.playlist.common.widget.recycler;

import android.content.Context;
import android.database.Cursor;

import ru.bellevio.playlist.PlaylistEntry;
import ru.bellevio.playlist.parser.ParsedEntry;
import zak.iptv.playlist.common.epg.EpgEntry;
import zak.iptv.playlist.common.epg.EpgLoader;

public abstract class EpgCursorAdapter extends BaseChannelCursorAdapter {
	
	private final EpgLoader epgLoader;
	
	public EpgCursorAdapter (final Context context, final boolean showNumbers) {
		super(context, showNumbers, false);
		
		epgLoader = new EpgLoader(context, this);
	}
	
	@Override
	public final String[] getProjection () {
		// A null projection asks the provider for all columns, which brings in the tvg_id,
		// tvg_name and tvg_shift columns that swapCursor reads.
		return null;
	}
	
	@Override
	public final Cursor swapCursor (final Cursor newCursor) {
		final Cursor oldCursor;
		oldCursor = super.swapCursor(newCursor);
		// Compared against the previous cursor returned by the base call; a null cursor clears the
		// loader with PlaylistEntry.EMPTY.
		if (newCursor != oldCursor) {
			if (newCursor != null) {
				final int tvgIdColumn;
				tvgIdColumn = newCursor.getColumnIndexOrThrow("tvg_id");
				final int tvNameColumn;
				tvNameColumn = newCursor.getColumnIndexOrThrow("tvg_name");
				final int shiftColumn;
				shiftColumn = newCursor.getColumnIndexOrThrow("tvg_shift");
				
				final PlaylistEntry[] channels;
				channels = new PlaylistEntry[newCursor.getCount()];
				for (int i = 0; i != channels.length; i++) {
					newCursor.moveToPosition(i);
					
					final String tvgId;
					tvgId = newCursor.getString(tvgIdColumn);
					final String tvgName;
					tvgName = newCursor.getString(tvNameColumn);
					// Rows with neither tvg_id nor tvg_name leave a null slot, so array indexes
					// still match cursor positions.
					if (tvgId != null || tvgName != null) {
						final int shift;
						shift = newCursor.getInt(shiftColumn);
						final int channelNumber;
						channelNumber = getNumber(newCursor);
						channels[i] = new ParsedEntry(channelNumber, null, null, null, tvgId, tvgName, shift, null, false);
					}
				}
				epgLoader.setChannels(channels);
			} else {
				epgLoader.setChannels(PlaylistEntry.EMPTY);
			}
		}
		return oldCursor;
	}
	
	public final EpgEntry getProgram (final int position) {
		return epgLoader.getEntry(position);
	}
	
	public final void startEpg () {
		epgLoader.start();
	}
	
	public final void stopEpg () {
		epgLoader.stop();
	}
}
