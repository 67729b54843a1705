/*
 * Stores and updates study progress for each video part in the STUDY_HISTORY table, with each row
 * keyed by the pair vid and part. Every method opens its own StudyHistoryDBHandler, runs one
 * statement and closes the handler again. The methods that depend on an existing row (update,
 * updatePositionAndLastDate, registerStudyTime) first call selectHistory, which opens and closes
 * its own handler, so the read and the write happen on separate connections.
 * updatePositionAndLastDate and updateLastDate insert a new row when none exists, and the
 * progress-saving paths only ever move the stored position forward.
 */
package com.renbevo.speaking.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renbevo.speaking.model.StudyHistory;
import com.renbevo.speaking.utils.DateUtil;
import com.renbevo.speaking.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

public class StudyHistoryDBManager {

	/**
	 * Builds the row from the item, but status is always "N". Returns the row ID from
	 * SQLiteDatabase.insert, which is -1 on error.
	 */
	public static long insert(Context context, StudyHistory item) {
		long result = 0;
		StudyHistoryDBHandler handler = StudyHistoryDBHandler.open(context);
		SQLiteDatabase db = handler.getDB();
		ContentValues values = new ContentValues();
		// This also changes the caller's object, so after the call item.getLastDate() matches the
		// stored lastdate.
		item.setLastDate(DateUtil.getToday());
		values.put("vid", item.getVid());
		values.put("part", item.getPart());
		values.put("title", item.getTitle());
		values.put("duration", item.getDuration());
		values.put("image", item.getImage());
		values.put("lastdate", item.getLastDate());
		values.put("position", item.getPosition());
		values.put("maxposition", item.getMaxPosition());
		values.put("studytime", item.getStudyTime());
		values.put("status", "N");

		result = db.insert("STUDY_HISTORY", null, values);
		handler.close();

		return result;
	}

	/**
	 * The empty string means the status filter is skipped and every row is returned.
	 */
	public static List<StudyHistory> selectStudyHistoryList(Context context) {
		return selectStudyHistoryList(context, "");
	}

	/**
	 * Because status.isEmpty() runs inside the try, a null status is caught below and an empty
	 * list is returned.
	 */
	public static List<StudyHistory> selectStudyHistoryList(Context context, String status) {
		StudyHistoryDBHandler handler = StudyHistoryDBHandler.open(context);
		List<StudyHistory> result = new ArrayList<>();
		try {
			String sql = "SELECT vid, part, title, duration, image, lastdate, position, maxposition, status, studytime FROM STUDY_HISTORY ";
			String[] args = null;

			if (!status.isEmpty()) {
				// Results are newest first, ordered by how SQLite compares the stored lastdate
				// values.
				sql += " WHERE status=? ORDER BY lastdate desc ";
				args = new String[]{status};
			} else {
				sql += " ORDER BY lastdate desc ";
			}

			SQLiteDatabase db = handler.getDB();
			Cursor cursor = db.rawQuery(sql, args);
			// The cursor indices follow the SELECT column order, so adding or reordering columns
			// means changing both together.
			while (cursor.moveToNext()) {
				StudyHistory item = new StudyHistory();
				item.setVid(cursor.getString(0));
				item.setPart(cursor.getString(1));
				item.setTitle(cursor.getString(2));
				item.setDuration(cursor.getString(3));
				item.setImage(cursor.getString(4));
				item.setLastDate(cursor.getString(5));
				item.setPosition(cursor.getInt(6));
				item.setMaxPosition(cursor.getInt(7));
				item.setStatus(cursor.getString(8));
				item.setStudyTime(cursor.getString(9));
				Utils.log(item.toString());
				result.add(item);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			handler.close();
		}

		return result;
	}

	/**
	 * Returns true if at least one row matches both vid and part. String.valueOf turns a null
	 * argument into the text "null", which is then used as the search value.
	 */
	public static boolean hasData(Context context, String vid, String part) {
		StudyHistoryDBHandler handler = StudyHistoryDBHandler.open(context);
		String sql = "SELECT vid FROM STUDY_HISTORY WHERE vid = ? and part = ?";
		SQLiteDatabase db = handler.getDB();
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(vid), String.valueOf(part)});

		boolean result = cursor.moveToNext();
		cursor.close();
		handler.close();
		return result;
	}

	/**
	 * Counts every row regardless of status, and returns 0 when the cursor has no row.
	 */
	public static int selectStudyHistoryCnt(Context context) {
		StudyHistoryDBHandler handler = StudyHistoryDBHandler.open(context);
		String sql = "SELECT count(1) FROM STUDY_HISTORY";
		int result = 0;
		SQLiteDatabase db = handler.getDB();
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			result = cursor.getInt(0);
		}
		cursor.close();
		handler.close();
		return result;
	}

	/**
	 * Writes position, maxposition and status only when the new position is greater than the
	 * stored one; otherwise only lastdate is refreshed. If no row exists, the UPDATE matches
	 * nothing and no row is created. This method does not clamp position to maxposition.
	 */
	public static void update(Context context, StudyHistory item) {
		StudyHistory sitem = selectHistory(context, item.getVid(), item.getPart());
		String sql = "UPDATE STUDY_HISTORY SET "
				+ " lastdate = ? " +
				" WHERE " +
				" vid = ? and part = ?";
		Object[] args = {DateUtil.getToday(), String.valueOf(item.getVid()), String.valueOf(item.getPart())};

		// Example: with a stored position of 120, a new position of 90 only sets lastdate, while
		// 150 rewrites all four columns.
		if (item.getPosition() > sitem.getPosition()) {
			sql = "UPDATE STUDY_HISTORY SET "
					+ " position = ?, "
					+ " maxposition = ?, "
					+ " status = ?, "
					+ " lastdate = ? " +
					" WHERE " +
					" vid = ? and part = ?";
			args = new Object[]{String.valueOf(item.getPosition()), String.valueOf(item.getMaxPosition()),
					String.valueOf(item.getStatus()), DateUtil.getToday(),
					String.valueOf(item.getVid()), String.valueOf(item.getPart())};
		}

		StudyHistoryDBHandler handler = StudyHistoryDBHandler.open(context);
		SQLiteDatabase db = handler.getDB();
		db.execSQL(sql, args);
		handler.close();
	}

	/**
	 * Inserts the item when no row exists. When a row exists, it advances the stored position only
	 * if the new position is greater.
	 */
	public static void updatePositionAndLastDate(Context context, StudyHistory item) {
		boolean has = hasData(context, item.getVid(), item.getPart());
		try {
			if (has) {
				StudyHistory sitem = selectHistory(context, item.getVid(), item.getPart());

				// A backward seek leaves the row untouched, including lastdate. Example: stored
				// 100, new 300, max 250 gives a stored position of 250.
				if (item.getPosition() > sitem.getPosition()) {
					String sql = "UPDATE STUDY_HISTORY SET "
							+ " position = ?, "
							+ " maxposition = ?, "
							+ " status = ?, "
							+ " lastdate = ? " +
							" WHERE " +
							" vid = ? and part = ?";
					// the stored position never goes past the max position
					Object[] args = {
							String.valueOf(item.getPosition() >= item.getMaxPosition() ? item.getMaxPosition() : item.getPosition()),
							String.valueOf(item.getMaxPosition()),
							String.valueOf(item.getStatus()),
							DateUtil.getToday(),
							String.valueOf(item.getVid()),
							String.valueOf(item.getPart())};

					StudyHistoryDBHandler handler = StudyHistoryDBHandler.open(context);
					SQLiteDatabase db = handler.getDB();
					db.execSQL(sql, args);
					handler.close();
				}
			} else {
				insert(context, item);
			}
		} catch (Exception e) {
			Utils.log("ERROR:" + e.getMessage());
		}
	}

	/**
	 * Refreshes only lastdate for an existing row, or inserts the full item when none exists.
	 */
	public static void updateLastDate(Context context, StudyHistory item) {
		boolean has = hasData(context, item.getVid(), item.getPart());
		try {
			if (has) {
				String sql = "UPDATE STUDY_HISTORY SET "
						+ " lastdate = ? " +
						" WHERE " +
						" vid = ? and part = ?";
				Object[] args = {DateUtil.getToday(), String.valueOf(item.getVid()), String.valueOf(item.getPart())};

				StudyHistoryDBHandler handler = StudyHistoryDBHandler.open(context);
				SQLiteDatabase db = handler.getDB();
				db.execSQL(sql, args);
				handler.close();
			} else {
				insert(context, item);
			}
		} catch (Exception e) {
			Utils.log("ERROR:" + e.getMessage());
		}
	}

	/**
	 * Adds time to the stored studytime, which is kept as a string. NumberUtils.toInt treats a
	 * null or non-numeric value as 0. Example: stored "40" plus 15 writes "55". If the row is
	 * missing, the UPDATE changes nothing.
	 */
	public static void registerStudyTime(Context context, StudyHistory item, int time) {
		StudyHistory sitem = selectHistory(context, item.getVid(), item.getPart());
		String sql = "UPDATE STUDY_HISTORY SET "
				+ " studytime = ? " +
				" WHERE " +
				" vid = ? and part = ?";
		Object[] args = {String.valueOf(NumberUtils.toInt(sitem.getStudyTime()) + time),
				String.valueOf(item.getVid()), String.valueOf(item.getPart())};

		StudyHistoryDBHandler handler = StudyHistoryDBHandler.open(context);
		SQLiteDatabase db = handler.getDB();
		db.execSQL(sql, args);
		handler.close();
	}

	/**
	 * Removes every row matching vid and part.
	 */
	public static void delete(Context context, StudyHistory item) {
		StudyHistoryDBHandler handler = StudyHistoryDBHandler.open(context);
		String sql = "DELETE FROM STUDY_HISTORY  WHERE vid = ? and part = ?";
		SQLiteDatabase db = handler.getDB();
		db.execSQL(sql, new Object[]{String.valueOf(item.getVid()), String.valueOf(item.getPart())});
		handler.close();
	}

	public static String toStr(int value) {
		return Integer.toString(value);
	}

	/**
	 * Never returns null. When no row matches, the returned StudyHistory keeps its constructor
	 * defaults. When several rows match, only the first is used.
	 */
	public static StudyHistory selectHistory(Context context, String vid, String part) {
		StudyHistory item = new StudyHistory();
		StudyHistoryDBHandler handler = StudyHistoryDBHandler.open(context);
		String sql = "SELECT vid, part, title, duration, image, lastdate, position, maxposition, status, studytime FROM STUDY_HISTORY "
				+ " WHERE vid = ? and part = ?";

		SQLiteDatabase db = handler.getDB();
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(vid), String.valueOf(part)});
		if (cursor.moveToFirst()) {
			item.setVid(cursor.getString(0));
			item.setPart(cursor.getString(1));
			item.setTitle(cursor.getString(2));
			item.setDuration(cursor.getString(3));
			item.setImage(cursor.getString(4));
			item.setLastDate(cursor.getString(5));
			item.setPosition(cursor.getInt(6));
			item.setMaxPosition(cursor.getInt(7));
			item.setStatus(cursor.getString(8));
			item.setStudyTime(cursor.getString(9));
		}
		cursor.close();
		handler.close();
		return item;
	}

}
