/*
 * Creates and versions the SQLite file behind TvgProvider. Its five tables form a tree rooted at
 * sources: actual_sources and channel_identifiers point at a source, and channel_names and
 * programs point at a channel identifier. Every link uses ON DELETE CASCADE, so deleting a source
 * removes all rows below it. Cascades work only because onOpen switches foreign keys on. Any
 * version change wipes all tables and the cache directory and rebuilds the empty schema.
 */
package ru.bellevio.android.tvg.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import ru.bellevio.core.util.IoUtils;
import ru.bellevio.android.tvg.util.CacheDirs;

public class TvgDatabaseHelper extends SQLiteOpenHelper {

    @SuppressWarnings("unused")
    private static final String TAG = TvgDatabaseHelper.class.getSimpleName();

    /**
     * Defines available database tables.
     */
    protected interface Tables {
        String SOURCES = "sources";
        String ACTUAL_SOURCES = "actual_sources";
        String CHANNEL_IDENTIFIERS = "channel_identifiers";
        String CHANNEL_NAMES = "channel_names";
        String PROGRAMS = "programs";
    }

    private final Context context;

    public TvgDatabaseHelper(Context context) {
        // The version number is what SQLiteOpenHelper compares with the stored one, so raising it
        // runs onUpgrade and erases all stored data.
        super(context, "tvg.db", null, 6);
        this.context = context;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.SOURCES + " ("
                +
                BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "url TEXT NOT NULL," +
                "last_modified INTEGER NOT NULL," +
                "time_zone INTEGER NOT NULL DEFAULT 1," +
                "lang TEXT " +
                ")");

        // Each row only records which source is current, so it disappears together with its
        // source.
        db.execSQL("CREATE TABLE " + Tables.ACTUAL_SOURCES + " ("
                +
                BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "source_id INTEGER NOT NULL REFERENCES " + Tables.SOURCES + "(" + BaseColumns._ID + ") ON DELETE CASCADE" +
                ")");

        db.execSQL("CREATE TABLE " + Tables.CHANNEL_IDENTIFIERS + " ("
                +
                BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "string_id TEXT NOT NULL," +
                "source_id INTEGER NOT NULL REFERENCES " + Tables.SOURCES + "(" + BaseColumns._ID + ") ON DELETE CASCADE," +
                "last_modified INTEGER NOT NULL," +
                "time_zone INTEGER NOT NULL DEFAULT 1," +
                "lang TEXT " +
                ")");

        // COLLATE NOCASE makes comparisons and lookups on name ignore letter case, so "News" and
        // "news" match.
        db.execSQL("CREATE TABLE " + Tables.CHANNEL_NAMES + " ("
                +
                BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "channel_id INTEGER NOT NULL REFERENCES "
                + Tables.CHANNEL_IDENTIFIERS + "(" + BaseColumns._ID + ") ON DELETE CASCADE," +
                "name TEXT NOT NULL COLLATE NOCASE" +
                ")");

        // Programs hang off channel_identifiers rather than sources, so they are removed in a
        // chain when either the channel or its source is deleted.
        db.execSQL("CREATE TABLE " + Tables.PROGRAMS + " ("
                +
                BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "channel_id INTEGER NOT NULL REFERENCES " + Tables.CHANNEL_IDENTIFIERS + "(" + BaseColumns._ID +  ") ON DELETE CASCADE," +
                "start_time INTEGER NOT NULL," +
                "end_time INTEGER NOT NULL," +
                "title TEXT NOT NULL," +
                "subtitle TEXT," +
                "description TEXT," +
                "categories TEXT," +
                "icon TEXT" +
                ")");
    }

    @Override
    public void onOpen(final SQLiteDatabase db) {
        super.onOpen(db);
        // SQLite keeps the foreign_keys setting per connection and starts with it off, so it has
        // to be set on every open.
        if (!db.isReadOnly()) {
            // Enable foreign keys so that ON DELETE CASCADE takes effect.
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop all tables and the cached files, then recreate the schema.
        db.execSQL("DROP TABLE IF EXISTS " + Tables.SOURCES);
        db.execSQL("DROP TABLE IF EXISTS " + Tables.ACTUAL_SOURCES);
        db.execSQL("DROP TABLE IF EXISTS " + Tables.CHANNEL_IDENTIFIERS);
        db.execSQL("DROP TABLE IF EXISTS " + Tables.CHANNEL_NAMES);
        db.execSQL("DROP TABLE IF EXISTS " + Tables.PROGRAMS);
        // CacheDirs.getCacheDir gives null when external storage has no cache directory, and the
        // cached files are dropped together with the tables they belong to.
        IoUtils.deleteQuietly(CacheDirs.getCacheDir(context));
        // The schema is rebuilt empty whatever oldVersion was, so no data survives an upgrade.
        onCreate(db);
    }
}
