/*
 * Keeps the search history in SEARCH_HISTORY, one row per word. Each method opens and closes its
 * own SearchDBHandler. insertOrUpdate uses hasData to choose between refreshing an existing word's
 * regdt and inserting a new word. selectSearchList returns the ten rows with the highest regdt.
 */
package com.renbevo.speaking.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renbevo.speaking.model.Search;
import com.renbevo.speaking.utils.DateUtil;
import com.renbevo.speaking.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class SearchDBManager {


    public static long insert(Context context, Search search){

        long rowId = 0l;
        SearchDBHandler handler = SearchDBHandler.open(context);
        SQLiteDatabase db = handler.getDB();

        ContentValues values = new ContentValues();
        values.put("word", search.getWord());
        values.put("regdt", DateUtil.getToday());

        // Returns the new row id, or -1 when the insert fails, as it does for a word already
        // present, because word is the primary key.
        rowId = db.insert(DataBases.SEARCH_HISTORY_TABLE, null, values);

        handler.close();

        return rowId;
    }

    public static List<Search> selectSearchList(Context context){

        SearchDBHandler handler = SearchDBHandler.open(context);

        List<Search> searchList = new ArrayList<Search>();

        // LIMIT 10 keeps only the ten entries whose regdt sorts highest as text; older ones stay
        // in the table.
        String sql = "SELECT word, regdt FROM " + DataBases.SEARCH_HISTORY_TABLE +" ORDER BY regdt desc LIMIT 10";

        try{

            SQLiteDatabase db = handler.getDB();
            Cursor cursor = db.rawQuery(sql, null);

            while(cursor.moveToNext()){
                Search search = new Search();
                search.setWord(cursor.getString(0));
                search.setRegdt(cursor.getString(1));
                searchList.add(search);
            }

        } catch (Exception ex) {
            // Rows read before an error are still returned, and the handler is closed in finally.
            ex.printStackTrace();
        }finally {
            handler.close();
        }

        return searchList;
    }


    public static boolean hasData(Context context, String word) {


        SearchDBHandler handler = SearchDBHandler.open(context);
        SQLiteDatabase db = handler.getDB();
        String check = "SELECT word FROM SEARCH_HISTORY WHERE word = ? ";

        Cursor mCursor = db.rawQuery(check, new String[]{String.valueOf(word)});

        boolean hasData = mCursor.moveToNext();
        handler.close();

        return hasData;
    }

    public static void update(Context context, Search search){

        SearchDBHandler handler = SearchDBHandler.open(context);
        SQLiteDatabase db = handler.getDB();

        // Only the date changes, so searching a word again moves it up the recent list instead of
        // adding a row.
        String strSql= "UPDATE SEARCH_HISTORY SET regdt = ?  WHERE word = ? ";

        Logger.log("UPDATE: "+search.toString());
        db.execSQL(strSql, new Object[]{String.valueOf(DateUtil.getToday()), String.valueOf(search.getWord())});
        handler.close();

    }

    public static void insertOrUpdate(Context context, Search search) {

        boolean hasData = SearchDBManager.hasData(context, search.getWord());

        // rows stays 0 when the word already existed, since update returns nothing.
        long rows = 0l;
        try {
            if (hasData) {
                SearchDBManager.update(context, search);
            } else {
                rows = SearchDBManager.insert(context, search);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.log("ROWS:" + rows);

    }

    public static void delete(Context context, Search search){

        SearchDBHandler handler = SearchDBHandler.open(context);
        SQLiteDatabase db = handler.getDB();

        String strSql= "DELETE FROM SEARCH_HISTORY "+ " WHERE word = ? ";
        // Deletion matches on the word alone, the table's key, so at most one row is removed.
        db.execSQL(strSql, new Object[]{String.valueOf(search.getWord())});
        handler.close();

    }

    public static String toStr(int i){
        return Integer.toString(i);
    }


}
