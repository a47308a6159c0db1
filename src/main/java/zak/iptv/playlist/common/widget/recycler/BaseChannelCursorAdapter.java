/*
 * Shared base for channel list adapters: it builds the CursorLoader query for a playlist's
 * channels and reads url, number, name, logo and favorite through column indexes cached in
 * swapCursor. Subclasses bind rows with getName, formatTitle and getLogo and the shared
 * IconLoader, whose density is set once in the constructor. toggleFavorite writes the inverted
 * flag through ChannelPreferences, keyed by channel name. It does not touch the cursor or notify
 * the adapter itself.
 */
package zak.iptv.playlist.common.widget.recycler;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.view.LayoutInflater;

import ru.bellevio.android.tvg.util.SelectionBuilder;
import zak.iptv.playlist.common.image.IconLoader;
import zak.iptv.playlist.common.image.IconSizes;
import zak.iptv.playlist.common.permission.AppSettings;
import zak.iptv.playlist.common.permission.SortKeys;
import zak.iptv.playlist.common.provider.ChannelPreferences;
import zak.iptv.playlist.common.provider.ChannelsContract;

public abstract class BaseChannelCursorAdapter extends CursorRecyclerAdapter {
	/**
	 * Columns requested by createLoader unless a subclass overrides getProjection; swapCursor
	 * requires url, number, name and logo to be present.
	 */
	private static String[] PROJECTION =
			new String[] {
					"_id",
					"url",
					"number",
					"name",
					"logo",
					"favorite"
			};
	private final Context context;
	private final LayoutInflater inflater;
	private final IconLoader imageLoader;
	private int urlColumn;
	private int numberColumn;
	private int nameColumn;
	private int logoColumn;
	private int favoriteColumn;
	private LogoListener logoListener;
	private boolean showNumbers;
	private ItemClickListener itemListener;
	
	public BaseChannelCursorAdapter (final Context context, final boolean showNumbers, final boolean largeDensityLogos) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = IconLoader.getInstance(context);
		imageLoader.setDensity(IconSizes.getIconDensity(context, largeDensityLogos));
		
		this.showNumbers = showNumbers;
	}
	
	/**
	 * A null favorite value counts as not favourite; any non-zero integer counts as favourite.
	 */
	private boolean isFavorite (final Cursor cursor) {
		return !cursor.isNull(favoriteColumn) && cursor.getInt(favoriteColumn) != 0;
	}
	
	public final CursorLoader createLoader (final long playlistId, final boolean favoritesOnly, final String group, final String query) {
		final CursorLoader cursorLoader;
		
		final SelectionBuilder selectionBuilder;
		selectionBuilder = ChannelsContract.applyPlaylistFilter(new SelectionBuilder(), playlistId);
		// favoritesOnly wins over group: when both are set, only the favorite filter is applied.
		if (favoritesOnly) {
			selectionBuilder.addWhere("favorite=?", "1");
		} else if (group != null) {
			selectionBuilder.addWhere("category=?", group);
		}
		// The query is turned into a sort key and matched as a substring with SQLite GLOB, which
		// is case-sensitive. A query that yields an empty key adds no filter.
		if (!TextUtils.isEmpty(query)) {
			final String token;
			token = SortKeys.toSortKey(query);
			if (!TextUtils.isEmpty(token)) {
				selectionBuilder.addWhere("channels.normalized_name GLOB ?",
						"*" + token + "*");
			}
		}
		
		final String sortOrder;
		sortOrder = AppSettings.getInstance(context).getChannelsSortMode().getSortOrder();
		
		cursorLoader = new CursorLoader(context, ChannelsContract.getContentUri(), getProjection(),
				selectionBuilder.getSelection(), selectionBuilder.getSelectionArgs(), sortOrder);
		return cursorLoader;
	}
	
	public final String getUrl (final Cursor cursor) {
		return cursor.getString(urlColumn);
	}
	
	/**
	 * Example: number 5 and name News give "5. News" when numbers are shown.
	 */
	protected final String formatTitle (final String name, final Cursor cursor) {
		return showNumbers ? cursor.getInt(numberColumn) + ". " + name : name;
	}
	
	public final void setLogoListener (final LogoListener logoListener) {
		this.logoListener = logoListener;
	}
	
	public final void setShowNumbers (final boolean showNumbers) {
		// Only an actual change triggers notifyDataSetChanged(); setting the same value again does nothing.
		if (showNumbers != this.showNumbers) {
			this.showNumbers = showNumbers;
			notifyDataSetChanged();
		}
	}
	
	public final int getNumber (final Cursor cursor) {
		return cursor.getInt(numberColumn);
	}
	
	public final void setItemListener (ItemClickListener itemListener) {
		this.itemListener = itemListener;
	}
	
	public String[] getProjection () {
		return PROJECTION;
	}
	
	public final String getName (final Cursor cursor) {
		return cursor.getString(nameColumn);
	}
	
	protected final IconLoader getImageLoader () {
		return imageLoader;
	}
	
	/**
	 * Notifies the logo listener on every call, which means once per bound row.
	 */
	public final String getLogo (final Cursor cursor) {
		final String logo;
		logo = cursor.getString(logoColumn);
		if (logoListener != null) {
			logoListener.onLogo(logo);
		}
		return logo;
	}
	
	public final boolean isFavoriteAt (final int position) {
		return isFavorite(moveToCursor(position));
	}
	
	@Override
	public Cursor swapCursor (final Cursor newCursor) {
		// Column indexes are refreshed before the base swap because the base call notifies the
		// adapter, and rebinding must use the new indexes. url, number, name and logo throw if
		// missing; a missing favorite column becomes -1.
		if (newCursor != null && newCursor != getCursor()) {
			urlColumn = newCursor.getColumnIndexOrThrow("url");
			numberColumn = newCursor.getColumnIndexOrThrow("number");
			nameColumn = newCursor.getColumnIndexOrThrow("name");
			logoColumn = newCursor.getColumnIndexOrThrow("logo");
			favoriteColumn = newCursor.getColumnIndex("favorite");
		}
		return super.swapCursor(newCursor);
	}
	
	public final void toggleFavorite (final int position) {
		final Cursor cursor;
		cursor = getCursor();
		// Does nothing when the position is outside the cursor.
		if (cursor.moveToPosition(position)) {
			final String name;
			name = getName(cursor);
			final boolean favorite;
			favorite = isFavorite(cursor);
			new ChannelPreferences(context).setFavorite(name, !favorite);
		}
	}
	
	protected final LayoutInflater getInflater () {
		return inflater;
	}
	
	public final ItemClickListener getItemListener () {
		return itemListener;
	}
}
