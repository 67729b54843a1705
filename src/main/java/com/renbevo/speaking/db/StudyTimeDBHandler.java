/*
 * Gives access to the shared database for study-time code. Each open() builds a new DBHelper at
 * schema version 4 and gets a writable database right away, and close() closes that helper, so
 * callers pair open and close around each statement.
 */
package com.renbevo.speaking.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class StudyTimeDBHandler {
	private DBHelper helper;
	private SQLiteDatabase db;

	private StudyTimeDBHandler(Context context) {
		helper = new DBHelper(context, "spekaingtube.db", null, 4);
		db = helper.getWritableDatabase();
	}

	public static StudyTimeDBHandler open(Context local_context) {
		StudyTimeDBHandler result = new StudyTimeDBHandler(local_context);
		return result;
	}

	public void close() {
		helper.close();
	}

	public SQLiteDatabase getDB() {
		return db;
	}
}
