/*
 * Opens the shared database file for one pattern operation: open builds a DBHelper, which creates
 * or upgrades the schema, and getDB returns its writable connection until close.
 */
package com.renbevo.speaking.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class PatternDBHandler {

    private DBHelper helper;
    private SQLiteDatabase db;

    private PatternDBHandler(Context ctx) {

        helper = new DBHelper(ctx, DataBases.DB_NAME, null, DataBases.DB_VERSION);
        db = helper.getWritableDatabase();

    }

    public static PatternDBHandler open(Context ctx) {
        return new PatternDBHandler(ctx);
    }

    public void close() {
        helper.close();
    }

    public SQLiteDatabase getDB() {
        return db;
    }

}
