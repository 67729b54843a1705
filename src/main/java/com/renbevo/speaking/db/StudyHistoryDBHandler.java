/*
 * Supplies one writable connection to the shared database for study history work; opening may
 * create or upgrade the schema, and callers release it through close.
 */
package com.renbevo.speaking.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class StudyHistoryDBHandler {

    private DBHelper helper;
    private SQLiteDatabase db;

    private StudyHistoryDBHandler(Context ctx) {

        helper = new DBHelper(ctx, DataBases.DB_NAME, null, DataBases.DB_VERSION);
        db = helper.getWritableDatabase();

    }

    public static StudyHistoryDBHandler open(Context ctx) {
        return new StudyHistoryDBHandler(ctx);
    }

    public void close() {
        helper.close();
    }

    public SQLiteDatabase getDB() {
        return db;
    }

}
