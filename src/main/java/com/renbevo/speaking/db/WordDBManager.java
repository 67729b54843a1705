/*
 * Saves vocabulary words in the WORD table, using the word text as the key. insertOrUpdate checks
 * for the word with hasData, then either overwrites every column or inserts a new row marked
 * checkyn "N" and stamped with today's regdt. selectWordList returns either all words or only
 * those with checkyn 'Y', newest first. Every method opens and closes its own WordDBHandler.
 */
package com.renbevo.speaking.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renbevo.speaking.model.Word;
import com.renbevo.speaking.utils.DateUtil;
import com.renbevo.speaking.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class WordDBManager {

	/**
	 * regdt is always today and checkyn is always "N", whatever the item holds. Returns the new
	 * row ID, or -1 on error.
	 */
	public static long insert(Context context, Word item) {
		long result = 0;
		WordDBHandler handler = WordDBHandler.open(context);
		SQLiteDatabase db = handler.getDB();
		ContentValues values = new ContentValues();
		values.put("word", item.getWord());
		values.put("wordid", item.getWordId());
		values.put("summary", item.getSummary());
		values.put("pron", item.getPron());
		values.put("pronfile", item.getPronFile());
		values.put("regdt", DateUtil.getToday());
		values.put("checkyn", "N");

		result = db.insert("WORD", null, values);
		handler.close();

		return result;
	}

	public static List<Word> selectWordList(Context context) {
		return selectWordList(context, null);
	}

	/**
	 * Any non-null wnote restricts the list to checkyn 'Y'. The value itself is never read, and
	 * null returns every word.
	 */
	public static List<Word> selectWordList(Context context, String wnote) {
		WordDBHandler handler = WordDBHandler.open(context);
		List<Word> result = new ArrayList<Word>();
		try {
			String sql = "SELECT word, wordid, summary, pron, pronfile, regdt, checkyn FROM WORD ";

			if (wnote != null) {
				sql += " WHERE checkyn='Y' ORDER BY regdt desc ";
			} else {
				sql += " ORDER BY regdt desc ";
			}

			SQLiteDatabase db = handler.getDB();
			Cursor cursor = db.rawQuery(sql, null);
			// The cursor indices follow the SELECT column order.
			while (cursor.moveToNext()) {
				Word item = new Word();
				item.setWord(cursor.getString(0));
				item.setWordId(cursor.getString(1));
				item.setSummary(cursor.getString(2));
				item.setPron(cursor.getString(3));
				item.setPronFile(cursor.getString(4));
				item.setRegdt(cursor.getString(5));
				item.setCheckYn(cursor.getString(6));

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
	 * Matches the exact word text only.
	 */
	public static boolean hasData(Context context, String word) {
		WordDBHandler handler = WordDBHandler.open(context);
		String sql = "SELECT word FROM WORD WHERE word = ? ";
		SQLiteDatabase db = handler.getDB();
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(word)});

		boolean result = cursor.moveToNext();
		cursor.close();
		handler.close();
		return result;
	}

	/**
	 * Counts every word, and returns 0 when the cursor has no row.
	 */
	public static int selectWordCnt(Context context) {
		WordDBHandler handler = WordDBHandler.open(context);
		String sql = "SELECT count(1) FROM WORD";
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
	 * Overwrites every column from the item, including regdt and checkyn. Null fields are stored
	 * as the text "null". The WHERE clause uses the item's own word, so this cannot rename a word.
	 */
	public static void update(Context context, Word item) {
		String sql = "UPDATE WORD SET "
				+ " word = ? , "
				+ " wordid = ? , "
				+ " summary = ? , "
				+ " pron = ? , "
				+ " pronfile = ? , "
				+ " regdt = ? , "
				+ " checkyn = ? " +
				" WHERE " +
				" word = ? ";
		Object[] args = {
				String.valueOf(item.getWord()),
				String.valueOf(item.getWordId()),
				String.valueOf(item.getSummary()),
				String.valueOf(item.getPron()),
				String.valueOf(item.getPronFile()),
				String.valueOf(item.getRegdt()),
				String.valueOf(item.getCheckYn()),
				String.valueOf(item.getWord())};

		Logger.log("UPDATE: " + item.toString());

		WordDBHandler handler = WordDBHandler.open(context);
		SQLiteDatabase db = handler.getDB();
		db.execSQL(sql, args);
		handler.close();
	}

	/**
	 * result stays 0 on the update path, so the log shows "ROWS:0" for updates and the row ID or
	 * -1 for inserts.
	 */
	public static void insertOrUpdate(Context context, Word item) {
		boolean has = hasData(context, item.getWord());
		long result = 0;
		try {
			if (has) {
				update(context, item);
			} else {
				result = insert(context, item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.log("ROWS:" + result);
	}

	/**
	 * Deletes every row whose word equals the item's word.
	 */
	public static void delete(Context context, Word item) {
		WordDBHandler handler = WordDBHandler.open(context);
		String sql = "DELETE FROM WORD  WHERE word = ? ";
		SQLiteDatabase db = handler.getDB();
		db.execSQL(sql, new Object[]{String.valueOf(item.getWord())});
		handler.close();
	}

	public static String toStr(int value) {
		return Integer.toString(value);
	}

}
