/*
 * Reads and writes saved sentence patterns in the PATTERN table. Each method opens its own
 * PatternDBHandler and closes it before returning, so no connection is held between calls. A
 * pattern is identified by video id, part and title, the table's primary key. insertOrUpdate
 * checks that key with hasData, then either rewrites the row or inserts a new one, and both paths
 * stamp regdt with DateUtil.getToday.
 */
package com.renbevo.speaking.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renbevo.speaking.model.Pattern;
import com.renbevo.speaking.utils.DateUtil;
import com.renbevo.speaking.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class PatternDBManager {


    public static long insert(Context context, Pattern pattern){

        long rowId = 0l;
        PatternDBHandler handler = PatternDBHandler.open(context);
        SQLiteDatabase db = handler.getDB();

        ContentValues values = new ContentValues();
        values.put("videoid", pattern.getVideoId());
        values.put("part", pattern.getPart());
        values.put("position", pattern.getPos());
        values.put("image", pattern.getImage());
        values.put("title", pattern.getTitle());
        values.put("engtxt", pattern.getEngTxt());
        values.put("kortxt", pattern.getKorTxt());
        values.put("regdt", DateUtil.getToday());

        // SQLiteDatabase.insert returns the new row id, or -1 when the row cannot be inserted,
        // such as a second row with the same video id, part and title.
        rowId = db.insert(DataBases.PATTERN_TABLE, null, values);

        handler.close();

        return rowId;
    }

    public static List<Pattern> selectPatternList(Context context){

        PatternDBHandler handler = PatternDBHandler.open(context);

        List<Pattern> patternList = new ArrayList<Pattern>();

        // Rows come back sorted by regdt compared as text, highest first.
        String sql = "SELECT videoid, part, position,  image, title, engtxt, kortxt, regdt FROM " +
                DataBases.PATTERN_TABLE +" ORDER BY regdt desc ";

        try{

            SQLiteDatabase db = handler.getDB();
            Cursor cursor = db.rawQuery(sql, null);

            // Columns are read by index, so this order must match the SELECT list.
            while(cursor.moveToNext()){
                Pattern pattern = new Pattern();
                pattern.setVideoId(cursor.getString(0));
                pattern.setPart(cursor.getString(1));
                pattern.setPos(cursor.getString(2));
                pattern.setImage(cursor.getString(3));
                pattern.setTitle(cursor.getString(4));
                pattern.setEngTxt(cursor.getString(5));
                pattern.setKorTxt(cursor.getString(6));
                pattern.setRegdt(cursor.getString(7));
                patternList.add(pattern);
            }
            cursor.close();

        } catch (Exception ex) {
            // On an error the list holds whatever rows were read before it, and the finally block
            // still closes the handler.
            ex.printStackTrace();
        }finally {
            handler.close();
        }

        return patternList;
    }


    public static boolean hasData(Context context, String videoId, String part, String title) {


        PatternDBHandler handler = PatternDBHandler.open(context);
        SQLiteDatabase db = handler.getDB();
        // Only whether a row exists matters; the selected columns are not read.
        String check = "SELECT videoid, title FROM PATTERN WHERE videoid = ? AND title = ? AND part = ?";

        Cursor mCursor = db.rawQuery(check, new String[]{
                String.valueOf(videoId), String.valueOf(title), String.valueOf(part)});

        boolean hasData = mCursor.moveToNext();
        mCursor.close();
        handler.close();

        return hasData;
    }

    public static void update(Context context, Pattern pattern){

        PatternDBHandler handler = PatternDBHandler.open(context);
        SQLiteDatabase db = handler.getDB();

        // Every column is rewritten, the key columns with the same values they are matched on, so
        // in effect only position, image, the two texts and regdt change.
        String strSql= "UPDATE PATTERN SET videoid = ? , part = ? , position = ? , image = ? " +
                ", title = ? , engtxt = ? , kortxt = ? , regdt = ? "+
                " WHERE videoid = ? AND title = ? " +
                " AND part = ?";
        Object[] args = new Object[]{
                String.valueOf(pattern.getVideoId()), String.valueOf(pattern.getPart()),
                String.valueOf(pattern.getPos()), String.valueOf(pattern.getImage()),
                String.valueOf(pattern.getTitle()), String.valueOf(pattern.getEngTxt()),
                String.valueOf(pattern.getKorTxt()), DateUtil.getToday(),
                String.valueOf(pattern.getVideoId()), String.valueOf(pattern.getTitle()),
                String.valueOf(pattern.getPart())};

        Logger.log("UPDATE: "+pattern.toString());
        db.execSQL(strSql, args);
        handler.close();

    }

    public static void insertOrUpdate(Context context, Pattern pattern) {


        // hasData runs outside the try, so a failure there reaches the caller.
        boolean hasData = PatternDBManager.hasData(context, pattern.getVideoId(), pattern.getPart(), pattern.getTitle());

        // rows stays 0 after an update, since only insert reports a row id.
        long rows = 0l;
        try {
            if (hasData) {
                PatternDBManager.update(context, pattern);
            } else {
                rows = PatternDBManager.insert(context, pattern);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.log("ROWS:" + rows);

    }

    public static void delete(Context context, Pattern pattern){

        PatternDBHandler handler = PatternDBHandler.open(context);
        SQLiteDatabase db = handler.getDB();

        // Unlike hasData and update, deletion also matches position, so a pattern whose stored
        // position differs leaves the row in place.
        String strSql= "DELETE FROM PATTERN "+
                " WHERE videoid = ? AND title = ? " +
                " AND part = ? AND position = ?";
        db.execSQL(strSql, new Object[]{
                String.valueOf(pattern.getVideoId()), String.valueOf(pattern.getTitle()),
                String.valueOf(pattern.getPart()), String.valueOf(pattern.getPos())});
        handler.close();

    }

    public static String toStr(int i){
        return Integer.toString(i);
    }


}
