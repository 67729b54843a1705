/*
 * Keeps one STUDY_TIME row per day, keyed by regdt from DateUtil.getTodayYYYYMMDD, with studytime
 * stored as a string running total. insertOrUpdate is the usual entry point: it checks for today's
 * row, then either inserts the first amount or adds to the existing total. Every method opens and
 * closes its own StudyTimeDBHandler.
 */
package com.renbevo.speaking.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renbevo.speaking.model.StudyTime;
import com.renbevo.speaking.utils.DateUtil;
import com.renbevo.speaking.utils.Utils;

import org.apache.commons.lang3.math.NumberUtils;

public class StudyTimeDBManager {

	/**
	 * Stores time as text under today's regdt and returns the new row ID, or -1 on error.
	 */
	public static long insert(Context context, int time) {
		long result = 0;
		StudyTimeDBHandler handler = StudyTimeDBHandler.open(context);
		SQLiteDatabase db = handler.getDB();
		ContentValues values = new ContentValues();
		values.put("regdt", DateUtil.getTodayYYYYMMDD());
		values.put("studytime", String.valueOf(time));

		result = db.insert("STUDY_TIME", null, values);
		handler.close();

		return result;
	}

	/**
	 * Returns true if a row exists for the given regdt.
	 */
	public static boolean hasData(Context context, String regdt) {
		StudyTimeDBHandler handler = StudyTimeDBHandler.open(context);
		String sql = "SELECT regdt FROM STUDY_TIME WHERE regdt = ?";
		SQLiteDatabase db = handler.getDB();
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(regdt)});

		boolean result = cursor.moveToNext();
		handler.close();
		return result;
	}

	/**
	 * Errors from the insert or update are logged and swallowed.
	 */
	public static void insertOrUpdate(Context context, int time) {
		boolean has = hasData(context, DateUtil.getTodayYYYYMMDD());
		try {
			if (has) {
				update(context, time);
			} else {
				insert(context, time);
			}
		} catch (Exception e) {
			Utils.log("ERROR:" + e.getMessage());
		}
	}

	/**
	 * regdt is computed once, so the read and the write target the same day. Example: a stored
	 * "120" plus 30 becomes "150". A missing or non-numeric total counts as 0, but with no row the
	 * UPDATE changes nothing.
	 */
	public static void update(Context context, int time) {
		String regdt = DateUtil.getTodayYYYYMMDD();
		StudyTime sitem = selectStudyTime(context, regdt);
		String sql = "UPDATE STUDY_TIME SET "
				+ " studytime = '" + (NumberUtils.toInt(sitem.getTime()) + time) + "' " +
				" WHERE " +
				" regdt = '" + regdt + "'";

		StudyTimeDBHandler handler = StudyTimeDBHandler.open(context);
		SQLiteDatabase db = handler.getDB();
		db.execSQL(sql);
		handler.close();
	}

	public static void delete(Context context, String regdt) {
		StudyTimeDBHandler handler = StudyTimeDBHandler.open(context);
		String sql = "DELETE FROM STUDY_TIME  WHERE regdt = ?";
		SQLiteDatabase db = handler.getDB();
		db.execSQL(sql, new Object[]{String.valueOf(regdt)});
		handler.close();
	}

	public static String toStr(int value) {
		return Integer.toString(value);
	}

	/**
	 * Returns an empty StudyTime when no row matches the given regdt.
	 */
	public static StudyTime selectStudyTime(Context context, String regdt) {
		StudyTime item = new StudyTime();
		StudyTimeDBHandler handler = StudyTimeDBHandler.open(context);
		String sql = "SELECT regdt, studytime FROM STUDY_TIME WHERE regdt=?";
		SQLiteDatabase db = handler.getDB();
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(regdt)});
		if (cursor.moveToFirst()) {
			item.setRegdt(cursor.getString(0));
			item.setTime(cursor.getString(1));
		}
		handler.close();
		return item;
	}

}
