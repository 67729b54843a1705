/*
 * Creates and migrates the app's SQLite schema from the table definitions in DataBases. A fresh
 * install runs onCreate, which builds the study history, study time, word, pattern and search
 * history tables. An existing file with an older version goes through onUpgrade instead.
 */
package com.renbevo.speaking.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {



    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    // 최초 DB를 만들때 한번만 호출된다.
    @Override
    public void onCreate(SQLiteDatabase db) {

        // STUDY_HISTORY
        String sStudyHistory = DataBases.CREATE_STUDY_HISTORY_TABLE;
        db.execSQL(sStudyHistory);

        // STUDY_TIME
        String sStudyTime = DataBases.CREATE_STUDY_TIME_TABLE;
        db.execSQL(sStudyTime);

        // WORD
        String sWord = DataBases.CREATE_WORD_TABLE;
        db.execSQL(sWord);

        // PATTERN
        String sPatternBox = DataBases.CREATE_PATTERN_TABLE;
        db.execSQL(sPatternBox);

        // SEARCH_HISTORY
        String sSearchHistory = DataBases.CREATE_SEARCH_HISTORY_TABLE;
        db.execSQL(sSearchHistory);

    }

    // 버전이 업데이트되었을 경우 새 버전에 필요한 테이블을 만들어 준다.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each version's step runs in turn from oldVersion, so 1 to 4 runs all three.
        if(oldVersion<2 && newVersion>=2){
            String sPatternBox = DataBases.CREATE_PATTERN_TABLE;
            db.execSQL(sPatternBox);

        }
        if(oldVersion<3 && newVersion>=3){
            // Dropping the table before recreating it discards any stored patterns; going from
            // version 2 to 4 runs this step and the version 4 step.
            String sDropSql= "DROP TABLE IF EXISTS "+ DataBases.PATTERN_TABLE;
            db.execSQL(sDropSql);
            db.execSQL(DataBases.CREATE_PATTERN_TABLE);
        }
        if(oldVersion<4 && newVersion>=4){
            // The create statements use IF NOT EXISTS, so running this on a database that already
            // has the table does nothing.
            String sSearchHistory = DataBases.CREATE_SEARCH_HISTORY_TABLE;
            db.execSQL(sSearchHistory);
        }
    }
}
