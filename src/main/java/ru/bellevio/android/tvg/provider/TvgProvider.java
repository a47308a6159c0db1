/*
 * Exposes the TV guide database through content uris, routing each uri through a UriMatcher to one
 * table of TvgDatabaseHelper. Each write notifies observers of the uri it was called with, and
 * each query cursor watches that uri, so open cursors are told to refresh after a change. insert,
 * update, delete and query each accept a different set of uris, and any other uri throws
 * IllegalArgumentException. Programs and channel names are loaded in bulk through precompiled
 * statements inside one transaction. The static authority set in the constructor is also what the
 * *Uri classes use to build their base uri, so a provider must be constructed before those are
 * used.
 */
package ru.bellevio.android.tvg.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

public class TvgProvider extends ContentProvider {

    private static final String TAG = TvgProvider.class.getSimpleName();

    /**
     * Built per instance from the authority, so it only matches uris of this provider's own
     * authority.
     */
    private final UriMatcher uriMatcher;

    private TvgDatabaseHelper dbHelper;

    /**
     * Static and overwritten by every constructor call, so getAuthority returns null until a
     * provider instance has been constructed.
     */
    private static String authority = null;

    /**
     * The authority is the given package name with ".tvg" appended, for example "com.example"
     * gives "com.example.tvg".
     */
    protected TvgProvider(String packageName) {
        authority = packageName + ".tvg";
        uriMatcher = buildUriMatcher(authority);
    }

    /**
     * "#" matches only a numeric segment, so "sources/5" maps to SOURCES_ID, while "sources/abc"
     * matches nothing.
     */
    private static UriMatcher buildUriMatcher(final String authority) {
        UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(authority, "sources", SOURCES);
        matcher.addURI(authority, "sources/#", SOURCES_ID);
        matcher.addURI(authority, "actual_sources", ACTUAL_SOURCES);
        matcher.addURI(authority, "channel_identifiers", CHANNEL_IDENTIFIERS);
        matcher.addURI(authority, "channel_identifiers/#", CHANNEL_IDENTIFIERS_ID);
        matcher.addURI(authority, "channel_names", CHANNEL_NAMES);
        matcher.addURI(authority, "programs", PROGRAMS);
        return matcher;
    }

    public static String getAuthority() {
        return authority;
    }

    @Override
    public boolean onCreate() {
        // Constructing the helper does not open the file; the database is opened on the first
        // getReadableDatabase or getWritableDatabase call.
        dbHelper = new TvgDatabaseHelper(getContext());
        return true;
    }

    @Override
    public int delete(Uri uri, final String selection, final String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final String table;
        // Only whole-table uris of four tables are accepted. Channel identifiers and the id uris
        // throw, but their rows still go when a parent source is deleted by cascade.
        switch (uriMatcher.match(uri)) {
            case SOURCES:
                table = TvgDatabaseHelper.Tables.SOURCES;
                break;
            case ACTUAL_SOURCES:
                table = TvgDatabaseHelper.Tables.ACTUAL_SOURCES;
                break;
            case CHANNEL_NAMES:
                table = TvgDatabaseHelper.Tables.CHANNEL_NAMES;
                break;
            case PROGRAMS:
                table = TvgDatabaseHelper.Tables.PROGRAMS;
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }

        // A null selection deletes every row of the table.
        int rows = db.delete(table, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME types are reported for any uri.
        return null;
    }

    @Override
    public Uri insert(Uri uri, final ContentValues values) {
        final String table;
        // Programs are missing here, so they can only be added through bulkInsert.
        switch (uriMatcher.match(uri)) {
            case SOURCES:
                table = TvgDatabaseHelper.Tables.SOURCES;
                break;
            case ACTUAL_SOURCES:
                table = TvgDatabaseHelper.Tables.ACTUAL_SOURCES;
                break;
            case CHANNEL_IDENTIFIERS:
                table = TvgDatabaseHelper.Tables.CHANNEL_IDENTIFIERS;
                break;
            case CHANNEL_NAMES:
                table = TvgDatabaseHelper.Tables.CHANNEL_NAMES;
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }

        // insertOrThrow throws SQLException on a constraint violation such as a missing NOT NULL
        // column, rather than returning -1.
        long id = dbHelper.getWritableDatabase().insertOrThrow(table, null, values);

        if (id > 0) {
            // Inserting into ".../sources" with new id 7 returns ".../sources/7", but observers
            // are notified on the table uri that was passed in.
            Uri uriRet = ContentUris.withAppendedId(uri, id);
            getContext().getContentResolver().notifyChange(uri, null);
            return uriRet;
        }

        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        // Id uris such as "sources/5" are not routed here and throw; callers select single rows
        // through the selection instead.
        switch (uriMatcher.match(uri)) {
            case SOURCES:
                builder.setTables(TvgDatabaseHelper.Tables.SOURCES);
                break;
            case ACTUAL_SOURCES:
                builder.setTables(TvgDatabaseHelper.Tables.ACTUAL_SOURCES);
                break;
            case CHANNEL_IDENTIFIERS:
                builder.setTables(TvgDatabaseHelper.Tables.CHANNEL_IDENTIFIERS);
                break;
            case CHANNEL_NAMES:
                builder.setTables(TvgDatabaseHelper.Tables.CHANNEL_NAMES);
                break;
            case PROGRAMS:
                builder.setTables(TvgDatabaseHelper.Tables.PROGRAMS);
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // No grouping or having clause is applied; the selection and sort order are passed through
        // unchanged.
        Cursor cursor = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Ties the cursor to the queried uri so that a notifyChange on it, as done by the write
        // methods, tells the cursor's observers to refresh.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, String selection, final String[] selectionArgs) {
        final SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        final String table;
        String where = null;
        // Updates are accepted for sources and channel identifiers only, either the whole table or
        // a single row by id.
        switch (uriMatcher.match(uri)) {
            case SOURCES:
                table = TvgDatabaseHelper.Tables.SOURCES;
                break;
            case SOURCES_ID:
                table = TvgDatabaseHelper.Tables.SOURCES;
                where = "_id = " + uri.getPathSegments().get(1);
                break;
            case CHANNEL_IDENTIFIERS:
                table = TvgDatabaseHelper.Tables.CHANNEL_IDENTIFIERS;
                break;
            case CHANNEL_IDENTIFIERS_ID:
                table = TvgDatabaseHelper.Tables.CHANNEL_IDENTIFIERS;
                where = "_id = " + uri.getPathSegments().get(1);
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        if (where != null) {
            // The id condition comes first and the caller's selection is appended with AND in
            // parentheses, e.g. "_id = 5 AND (url = ?)". selectionArgs still bind only the
            // caller's placeholders.
            selection = selection == null ? where : where + " AND (" + selection + ")";
        }
        // The returned count covers only rows matched by the combined selection; with no id and a
        // null selection every row of the table is updated.
        int updated = writableDatabase.update(table, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return updated;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        final int rows;
        // Only programs and channel names use the single-transaction fast path; any other uri
        // falls back to the default, which inserts row by row through insert.
        switch (uriMatcher.match(uri)) {
            case PROGRAMS:
                rows = insertPrograms(values);
                break;
            case CHANNEL_NAMES:
                rows = insertChannelNames(values);
                break;
            default:
                // The early return skips the notification below because the per-row insert calls
                // already notify.
                return super.bulkInsert(uri, values);
        }
        // Observers of the table uri are notified once per batch, as insert does per row.
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    /**
     * Hands callers the writable database wrapped in a TvgTransaction, so several provider calls
     * can be grouped and committed together.
     */
    public final TvgTransaction getTransaction() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return new TvgTransaction(db);
    }

    /**
     * Each table has a code in its own hundred, and the single-row form of a table is its code
     * plus one.
     */
    private static final int SOURCES = 100;
    private static final int SOURCES_ID = 101;
    private static final int ACTUAL_SOURCES = 200;
    private static final int CHANNEL_IDENTIFIERS = 300;
    private static final int CHANNEL_IDENTIFIERS_ID = 301;
    private static final int CHANNEL_NAMES = 400;
    private static final int PROGRAMS = 500;

    /**
     * SQLiteStatement.bindString rejects null with an IllegalArgumentException, so optional
     * columns must be bound as SQL NULL explicitly.
     */
    private static void bindNullableString(final SQLiteStatement statement, final int pos, final String value) {
        if (value != null) {
            statement.bindString(pos, value);
        } else {
            statement.bindNull(pos);
        }
    }

    private int insertPrograms(final ContentValues[] values) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        SQLiteStatement statement =  null;

        // Insert all rows in one transaction with a precompiled statement.
        db.beginTransaction();
        try {
            // Compiled once and rebound for every row; each bind overwrites the value from the
            // previous row at that position.
            statement = db.compileStatement("INSERT INTO programs (channel_id, start_time, end_time, title, subtitle, description, categories, icon) VALUES (?, ?, ?, ?, ?, ?, ?, ?);");
            for (ContentValues value : values) {
                // getAsLong returns a boxed Long, so a row without channel_id, start_time or
                // end_time fails on unboxing. Such a failure, or a null title at position 4,
                // aborts the loop and the batch is rolled back.
                statement.bindLong(1, value.getAsLong("channel_id"));
                statement.bindLong(2, value.getAsLong("start_time"));
                statement.bindLong(3, value.getAsLong("end_time"));
                statement.bindString(4, value.getAsString("title"));
                bindNullableString(statement, 5, value.getAsString("subtitle"));
                bindNullableString(statement, 6, value.getAsString("description"));
                bindNullableString(statement, 7, value.getAsString("categories"));
                bindNullableString(statement, 8, value.getAsString("icon"));
                statement.executeInsert();
            }
            // Mark the transaction as successful.
            db.setTransactionSuccessful();
        } finally {
            // End the transaction.
            // Changes are committed only if the transaction was marked successful.
            db.endTransaction();

            if (statement != null) {
                statement.close();
            }
        }

        // Any failing row throws before this point, so the returned count is always the full input
        // length.
        return values.length;
    }

    private int insertChannelNames(final ContentValues[] values) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        SQLiteStatement statement =  null;

        // Insert all rows in one transaction with a precompiled statement.
        db.beginTransaction(); // Start the transaction.
        try {
            // The statement binds name first and channel_id second, unlike the column order in the
            // table definition.
            statement = db.compileStatement("INSERT INTO channel_names (name, channel_id) VALUES (?, ?);");
            for (ContentValues value : values) {
                // A row with no name makes bindString throw, and a missing channel_id fails on
                // unboxing; in both cases none of the batch is kept.
                statement.bindString(1, value.getAsString("name"));
                statement.bindLong(2, value.getAsLong("channel_id"));
                statement.executeInsert();
            }
            // Mark the transaction as successful.
            db.setTransactionSuccessful();
        } finally {
            // End the transaction.
            // Changes are committed only if the transaction was marked successful.
            db.endTransaction();

            if (statement != null) {
                statement.close();
            }
        }

        // As with programs, the count returned is the input length, since a partial batch is never
        // committed.
        return values.length;
    }

}
