/*
 * Creates and migrates the SQLite database behind the provider. A fresh install runs onCreate,
 * which builds all five tables at the current schema and seeds one playlist from a
 * default-preferences value if one is set. An existing database runs onUpgrade, whose switch
 * starts at the stored version and falls through every later case, so each step applies in order
 * up to version 10. Channels and tvg sources link to playlists by playlist_id with cascading
 * deletes.
 */
package zak.iptv.playlist.common.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

/**
 * Class for managing database methods
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version, so each new step
     * must go as a further case at the end of the switch.
     */
    private static final int DATABASE_VERSION = 10;

    private static final String DATABASE_FILENAME = "iptv.db";

    private final Context context;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_FILENAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Create tables

        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT,playlist_url TEXT NOT NULL,playlist_access_time INTEGER NOT NULL,name TEXT,UNIQUE (playlist_url) ON CONFLICT REPLACE)");

        db.execSQL("CREATE TABLE tvg_urls (_id INTEGER PRIMARY KEY AUTOINCREMENT,tvg_url TEXT NOT NULL,UNIQUE (tvg_url) ON CONFLICT REPLACE)");

        // The cascade removes a playlist's channels only on a connection where SQLite foreign-key
        // enforcement is turned on.
        db.execSQL("CREATE TABLE channels (_id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT NOT NULL,number INTEGER NOT NULL,name TEXT NOT NULL,category TEXT,logo TEXT,tvg_id TEXT,tvg_name TEXT,tvg_shift INTEGER NOT NULL,normalized_name TEXT,playlist_id INTEGER REFERENCES playlists(_id) ON DELETE CASCADE)");

        // COLLATE NOCASE makes channel_name=? lookups ignore ASCII case, so "BBC" and "bbc" find
        // the same preference row.
        db.execSQL("CREATE TABLE channel_preferences (_id INTEGER PRIMARY KEY AUTOINCREMENT,channel_name TEXT NOT NULL COLLATE NOCASE,logo_uri TEXT,favorite INTEGER)");

        db.execSQL("CREATE TABLE tvg_sources (_id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT NOT NULL,type INTEGER NOT NULL,enabled INTEGER NOT NULL,playlist_id INTEGER REFERENCES playlists(_id) ON DELETE CASCADE,UNIQUE (url,type,playlist_id) ON CONFLICT REPLACE)");

        // Reads channels_url from the default shared preferences; null when unset, and then the
        // playlists table starts empty.
        String channelUrl = PreferenceManager.getDefaultSharedPreferences(context)
            .getString("channels_url", null);

        if (channelUrl != null) {
            // If previous preferences were set, migrate them to newly created playlist table.
            ContentValues values = new ContentValues();
            values.put("playlist_url", channelUrl);
            // The access time ranks playlists in the recent history, so the seeded row counts as
            // the most recently used one.
            values.put("playlist_access_time", System.currentTimeMillis());
            db.insert("playlists", null, values);
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrade tables from versions

        switch (oldVersion) {
            // No case breaks. Starting at oldVersion, every later step also runs: version 7, for
            // example, adds playlists.name, creates channel_preferences, and then applies the
            // version 9 changes.
            case 1:
                db.execSQL("CREATE TABLE tvg_urls (_id INTEGER PRIMARY KEY AUTOINCREMENT,tvg_url TEXT NOT NULL,UNIQUE (tvg_url) ON CONFLICT REPLACE)");
            case 2:
                // The custom_logos table is copied into channel_preferences and dropped again by
                // the version 8 step further down the same fall-through.
                db.execSQL("CREATE TABLE custom_logos (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "name TEXT NOT NULL," +
                        "uri TEXT NOT NULL," +
                        "UNIQUE (name) ON CONFLICT REPLACE)");
            case 3:
            case 4:
            case 5:
            case 6:
                // Versions 3 to 6 discard all channel rows and rebuild the table without
                // playlist_id, which the version 9 step adds.
                db.execSQL("DROP TABLE IF EXISTS channels");
                db.execSQL("CREATE TABLE channels (_id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT NOT NULL,number INTEGER NOT NULL,name TEXT NOT NULL,category TEXT,logo TEXT,tvg_id TEXT,tvg_name TEXT,tvg_shift INTEGER NOT NULL,normalized_name TEXT)");
                // IF NOT EXISTS keeps an existing tvg_sources table. Either way it lacks
                // playlist_id until the version 9 step rebuilds it.
                db.execSQL("CREATE TABLE IF NOT EXISTS tvg_sources (_id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT NOT NULL,type INTEGER NOT NULL,enabled INTEGER NOT NULL,UNIQUE (url,type) ON CONFLICT REPLACE)");
            case 7:
                db.execSQL("ALTER TABLE playlists ADD COLUMN name TEXT");
            case 8:
                db.execSQL("CREATE TABLE channel_preferences (_id INTEGER PRIMARY KEY AUTOINCREMENT,channel_name TEXT NOT NULL COLLATE NOCASE,logo_uri TEXT,favorite INTEGER)");

                // Existing custom logos become preference rows with favorite left NULL. The copy
                // and the drop share one transaction, so both apply or neither does.
                db.beginTransaction();
                try {
                    db.execSQL("INSERT INTO channel_preferences (channel_name, logo_uri) SELECT name, uri FROM custom_logos");
                    db.execSQL("DROP TABLE custom_logos");

                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

            case 9:
                // Note: by default ALTER TABLE creates column with default NULL value.
                db.execSQL("ALTER TABLE channels ADD COLUMN playlist_id INTEGER REFERENCES playlists(_id) ON DELETE CASCADE");

                // Assigns every existing channel to the playlist with the latest access time. With
                // no playlists the subquery yields NULL and the channels stay unassigned.
                db.execSQL("UPDATE channels SET playlist_id=(SELECT _id FROM playlists ORDER BY playlist_access_time DESC LIMIT 1) WHERE playlist_id IS NULL");

                db.beginTransaction();
                try {
                    // SQLite ALTER TABLE cannot add the wider UNIQUE constraint, so the table is
                    // renamed, recreated with playlist_id, refilled and the old copy dropped.
                    db.execSQL("ALTER TABLE tvg_sources RENAME TO tvg_sources_old");
                    db.execSQL("CREATE TABLE tvg_sources (_id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT NOT NULL,type INTEGER NOT NULL,enabled INTEGER NOT NULL,playlist_id INTEGER REFERENCES playlists(_id) ON DELETE CASCADE,UNIQUE (url,type,playlist_id) ON CONFLICT REPLACE)");
                    // Copied sources get a NULL playlist_id, which
                    // TvgSourcesContract.applyPlaylistFilter matches when given -1.
                    db.execSQL("INSERT INTO tvg_sources(url,type,enabled) SELECT url,type,enabled FROM tvg_sources_old");
                    db.execSQL("DROP TABLE tvg_sources_old");

                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
        }
    }
}
