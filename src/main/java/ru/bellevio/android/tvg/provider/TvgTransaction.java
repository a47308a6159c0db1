/*
 * Exposes begin, mark-successful and end on the provider's writable database. Callers must pair
 * every beginTransaction with endTransaction, since changes are committed only when
 * setTransactionSuccessful was called in between.
 */
package ru.bellevio.android.tvg.provider;

import android.database.sqlite.SQLiteDatabase;

public final class TvgTransaction {
    private final SQLiteDatabase database;

    protected TvgTransaction(final SQLiteDatabase database) {
        this.database = database;
    }

    public final void beginTransaction() {
        database.beginTransaction();
    }

    public final void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public final void endTransaction() {
        database.endTransaction();
    }
}
