/*
 * Gives access to the shared database for the word store. Each open() builds a new DBHelper at
 * schema version 4 and opens it writable, and close() closes that helper.
 */
package com.renbevo.speaking.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class WordDBHandler {
	private DBHelper helper;
	private SQLiteDatabase db;

	private WordDBHandler(Context context) {
		helper = new DBHelper(context, "spekaingtube.db", null, 4);
		db = helper.getWritableDatabase();
	}

	public static WordDBHandler open(Context local_context) {
		WordDBHandler result = new WordDBHandler(local_context);
		return result;
	}

	public void close() {
		helper.close();
	}

	public SQLiteDatabase getDB() {
		return db;
	}
}
