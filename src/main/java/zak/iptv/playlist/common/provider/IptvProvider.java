/*
 * Exposes the SQLite tables through content URIs. Each request is matched to a code, mapped to a
 * table and run through the DatabaseHelper made in onCreate, and then a change notification is
 * sent for the request URI. The channels query joins each channel to its preference row by name,
 * so a custom logo overrides the playlist logo and favorite appears as a column. Because of that
 * join, writes to channel_preferences also notify the channels URI. Subclasses supply the
 * authority, kept in a static field that the contract classes read.
 */
package zak.iptv.playlist.common.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class IptvProvider extends ContentProvider {

    private static String authority = null;
    private static final String TAG = IptvProvider.class.getSimpleName();

    /**
     * Match codes for the registered patterns; those ending in 1 are the single-row forms carrying
     * a numeric id.
     */
    private static final int URI_PLAYLISTS = 100;
    private static final int URI_PLAYLIST_ID = 101;
    private static final int URI_TVG_URLS = 200;
    private static final int URI_CHANNELS = 300;
    private static final int URI_CHANNEL_ID = 301;
    private static final int URI_GROUP = 400;
    private static final int URI_CHANNELS_PREFERENCES = 500;
    private static final int URI_TVG_SOURCES = 600;
    private static final int URI_TVG_SOURCE_ID = 601;

    private final UriMatcher uriMatcher;
    /**
     * Maps the column names a client may request from the channels query to the SQL emitted for
     * them. SQLiteQueryBuilder rejects any requested column that is missing from this map.
     */
    private final Map projectionMap;

    private DatabaseHelper dbHelper;

    protected IptvProvider(String authority) {
        IptvProvider.authority = authority;

        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(authority, "playlists", URI_PLAYLISTS);
        matcher.addURI(authority, "playlists/#", URI_PLAYLIST_ID);
        matcher.addURI(authority, "tvg_urls", URI_TVG_URLS);
        matcher.addURI(authority, "channels", URI_CHANNELS);
        matcher.addURI(authority, "channels/#", URI_CHANNEL_ID);
        // # matches only digits, so "channels/groups" can never resolve as a channel id.
        matcher.addURI(authority, "channels/groups", URI_GROUP);
        matcher.addURI(authority, "channel_preferences", URI_CHANNELS_PREFERENCES);
        matcher.addURI(authority, "tvg_sources", URI_TVG_SOURCES);
        matcher.addURI(authority, "tvg_sources/#", URI_TVG_SOURCE_ID);
        uriMatcher = matcher;

        Map map = new LinkedHashMap();
        // Channel columns are qualified because channel_preferences brings its own _id into the
        // join.
        map.put("_id", "channels._id");
        map.put("url", "channels.url");
        map.put("number", "channels.number");
        map.put("name", "channels.name");
        map.put("category", "channels.category");
        // A custom logo wins. IFNULL falls back to the playlist's logo when there is no preference
        // row or its logo_uri is NULL.
        map.put("logo", "IFNULL (channel_preferences.logo_uri,channels.logo) AS logo");
        map.put("tvg_id", "channels.tvg_id");
        map.put("tvg_name", "channels.tvg_name");
        map.put("tvg_shift", "channels.tvg_shift");
        // NULL for channels without a preference row, because the join is a LEFT OUTER JOIN.
        map.put("favorite", "channel_preferences.favorite");
        projectionMap = map;
    }

    public static String getAuthority() {
        return authority;
    }

    /**
     * Builds a filter from the numeric id in the second path segment, which is digits only because
     * of #. For example, playlists/7 with "name=?" gives "_id = 7 AND (name=?)"; the parentheses
     * keep an OR in the selection inside the id filter.
     */
    private static String appendIdSelection(String selection, Uri uri) {
        String filter = "_id = " + uri.getPathSegments().get(1);
        if (selection != null) {
            filter += " AND (" + selection + ")";
        }
        return filter;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String table;
        // Only the channels URI gets the single-transaction path. Other URIs go to the default
        // ContentProvider implementation, which calls insert once per row.
        switch (uriMatcher.match(uri)) {
            case URI_CHANNELS:
                table = "channels";
                break;

            default:
                table = null;
        }

        if (table == null) {
            return super.bulkInsert(uri, values);
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // One transaction for the whole batch makes it all-or-nothing: any failing row throws, and
        // endTransaction then rolls back every row inserted so far.
        db.beginTransaction();

        try {
            for (ContentValues cv : values) {
                // insertOrThrow raises on constraint errors, and this check also turns a -1 row id
                // into an exception.
                if (db.insertOrThrow(table, null, cv) <= 0) {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            }

            db.setTransactionSuccessful();

            getContext().getContentResolver().notifyChange(uri, null);
        } finally {
            db.endTransaction();
        }

        // Returns the input count, which is reached only when every row was inserted.
        return values.length;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int match = uriMatcher.match(uri);
        String table;

        //noinspection SwitchIntDef,fallthrough
        switch (match) {
            // An id URI narrows the selection to that row and falls through to its table case. The
            // plain table URIs keep the caller's selection, so a null selection deletes every row.
            case URI_PLAYLIST_ID:
                selection = appendIdSelection(selection, uri);
            case URI_PLAYLISTS:
                table = "playlists";
                break;
            case URI_TVG_SOURCE_ID:
                selection = appendIdSelection(selection, uri);
            case URI_TVG_SOURCES:
                table = "tvg_sources";
                break;
            case URI_CHANNELS_PREFERENCES:
                table = "channel_preferences";
                break;
            case URI_CHANNELS:
                table = "channels";
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }

        int rows = db.delete(table, selection, selectionArgs);
        // Sent even when no row was removed.
        getContext().getContentResolver().notifyChange(uri, null);

        // Preference rows feed the logo and favorite columns of the channels join, so channel
        // observers are told only when rows actually changed.
        if (match == URI_CHANNELS_PREFERENCES && rows > 0) {
            getContext().getContentResolver().notifyChange(ChannelsContract.getContentUri(), null);
        }

        return rows;
    }

    @Override
    public String getType(Uri uri) {
        // Preference and tvg source URIs have no type here and throw like unknown URIs.
        switch (uriMatcher.match(uri)) {
            case URI_PLAYLISTS:
                return "vnd.android.cursor.dir/vnd.iptv.playlist";
            case URI_PLAYLIST_ID:
                return "vnd.android.cursor.item/vnd.iptv.playlist";
            case URI_TVG_URLS:
                return "vnd.android.cursor.dir/vnd.iptv.tvg_url";
            case URI_CHANNELS:
                return "vnd.android.cursor.dir/vnd.iptv.channel";
            case URI_CHANNEL_ID:
                return "vnd.android.cursor.item/vnd.iptv.channel";
            case URI_GROUP:
                return "vnd.android.cursor.dir/vnd.iptv.group";
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table;
        int match = uriMatcher.match(uri);

        // Channel URIs and id URIs are refused here; this provider adds channel rows only through
        // bulkInsert.
        switch (match) {
            case URI_TVG_URLS:
                table = "tvg_urls";
                break;
            case URI_PLAYLISTS:
                table = "playlists";
                break;
            case URI_TVG_SOURCES:
                table = "tvg_sources";
                break;
            case URI_CHANNELS_PREFERENCES:
                table = "channel_preferences";
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long v = db.insertOrThrow(table, null, values);

        // insertOrThrow already throws on failure; a non-positive id is treated as an error as
        // well.
        if (v <= 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }

        // The new row's URI is the request URI plus the id, so playlists with row 5 gives
        // playlists/5. Observers are notified on the collection URI.
        Uri result = ContentUris.withAppendedId(uri, v);
        getContext().getContentResolver().notifyChange(uri, null);

        // Unlike delete and update, this check needs no row count, since reaching here means a row
        // was added.
        if (match == URI_CHANNELS_PREFERENCES) {
            getContext().getContentResolver().notifyChange(ChannelsContract.getContentUri(), null);
        }

        return result;
    }

    @Override
    public boolean onCreate() {
        // The database is opened lazily on the first getReadableDatabase or getWritableDatabase
        // call, not here.
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String groupBy = null;

        switch (uriMatcher.match(uri)) {
            case URI_PLAYLISTS:
                qb.setTables("playlists");
                break;
            case URI_PLAYLIST_ID:
                qb.setTables("playlists");
                // The id goes in as raw SQL, and the # pattern guarantees it is all digits.
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            case URI_TVG_URLS:
                qb.setTables("tvg_urls");
                break;
            case URI_CHANNEL_ID:
                // This case falls through to the channels case for the joined tables and
                // projection map. The WHERE clause names channels._id because both joined tables
                // have an _id column.
                qb.appendWhere("channels._id=" +
                        uri.getPathSegments().get(1));
            case URI_CHANNELS:
                // LEFT OUTER JOIN keeps channels without preferences. The comparison takes the
                // collation of the left operand, channels.name, which is the default BINARY, so
                // this match is case-sensitive.
                qb.setTables(
                    "channels LEFT OUTER JOIN channel_preferences ON (channels.name=channel_preferences.channel_name)");

                qb.setProjectionMap(projectionMap);

                break;
            case URI_TVG_SOURCES:
                qb.setTables("tvg_sources");
                break;
            case URI_GROUP:
                qb.setTables("channels");
                // There is no projection map here, so the caller's projection, such as category,
                // decides which columns each group returns.
                groupBy = "category";
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = qb.query(db, projection, selection, selectionArgs, groupBy,
                null, sortOrder);
        // The cursor is refreshed when the request URI is notified, including the extra channels
        // notifications sent on preference writes.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int match = uriMatcher.match(uri);
        String table;

        //noinspection SwitchIntDef,fallthrough
        switch (match) {
            // Same fall-through as in delete. The channel URIs cannot be updated here.
            case URI_PLAYLIST_ID:
                selection = appendIdSelection(selection, uri);
            case URI_PLAYLISTS:
                table = "playlists";
                break;
            case URI_TVG_SOURCE_ID:
                selection = appendIdSelection(selection, uri);
            case URI_TVG_SOURCES:
                table = "tvg_sources";
                break;
            case URI_CHANNELS_PREFERENCES:
                table = "channel_preferences";
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }

        // A null selection on a table URI updates every row, and LogoClearThread uses this to
        // clear all logo URIs.
        int result = db.update(table, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);

        if (match == URI_CHANNELS_PREFERENCES && result > 0) {
            getContext().getContentResolver().notifyChange(ChannelsContract.getContentUri(), null);
        }

        return result;
    }

}
