package com.renbevo.speaking.db;

public class DataBases {


    // DB 이름
    public static final String DB_NAME = "spekaingtube.db";

    // DB의 버전.
    public static final int DB_VERSION = 4;

    // 테이블 이름
    public static final String USER_TABLE = "USER";
    public static final String STUDY_HISTORY_TABLE = "STUDY_HISTORY";
    public static final String STUDY_TIME_TABLE = "STUDY_TIME";
    public static final String WORD_TABLE = "WORD";
    public static final String PATTERN_TABLE = "PATTERN";
    public static final String SEARCH_HISTORY_TABLE = "SEARCH_HISTORY";

    // '사용자' 테이블.
    /**
     * id TEXT not null, name TEXT not null, image TEXT, age TEXT, gender TEXT, regdt TEXT, startdt TEXT, enddt TEXT, coupon TEXT, svctype TEXT, PRIMARY KEY (id) )";
     */
    public static final String CREATE_USER_TABLE = "CREATE TABLE IF NOT EXISTS "
            + USER_TABLE+" ("
            + "id TEXT not null, "
            + "name TEXT not null, "
            + "image TEXT, "
            + "age TEXT, "
            + "gender TEXT, "
            + "regdt TEXT, "
            + " startdt TEXT, "
            + " enddt TEXT, "
            + " coupon TEXT, "
            + " svctype TEXT, "
            + " PRIMARY KEY (id) )";

    /**
     * STUDY_HISTORY
     * vid TEXT not null, part TEXT not null, title TEXT not null, duration TEXT not null, image TEXT not null, lastdate TEXT not null, position TEXT, maxposition TEXT, status TEXT, studytime TEXT, PRIMARY KEY (vid, part) )";
     */
    public static final String CREATE_STUDY_HISTORY_TABLE = "CREATE TABLE IF NOT EXISTS "
            + STUDY_HISTORY_TABLE+" ("
            + "vid TEXT not null, "
            + "part TEXT not null, "
            + "title TEXT not null, "
            + "duration TEXT not null, "
            + "image TEXT not null, "
            + "lastdate TEXT not null, "
            + "position TEXT, "
            + "maxposition TEXT, "
            + " status TEXT, "
            + " studytime TEXT, "
            + "PRIMARY KEY (vid, part) )";

    /**
     * WORD
     * word TEXT not null, wordid TEXT, summary TEXT not null, pron TEXT, pronfile TEXT, regdt TEXT not null, checkyn TEXT, PRIMARY KEY (word) )";
     */
    public static final String CREATE_WORD_TABLE = "CREATE TABLE IF NOT EXISTS "
            + WORD_TABLE+" ("
            + "word TEXT not null, "
            + "wordid TEXT , "
            + "summary TEXT not null, "
            + "pron TEXT, "
            + "pronfile TEXT, "
            + "regdt TEXT not null, "
            + "checkyn TEXT, "
            + "PRIMARY KEY (word) )";


    /**
     * STUDY_TIME
     * regdt TEXT not null, studytime TEXT, PRIMARY KEY (regdt) )";
     */
    public static final String CREATE_STUDY_TIME_TABLE = "CREATE TABLE IF NOT EXISTS "
            + STUDY_TIME_TABLE+" ("
            + "regdt TEXT not null, "
            + "studytime TEXT, "
            + "PRIMARY KEY (regdt) )";

    /**
     * PATTERN
     * videoid TEXT not null, part TEXT not null, position TEXT not null, image TEXT null, title TEXT not null, engtxt TEXT not null, kortxt TEXT not null, regdt TEXT not null, PRIMARY KEY (videoid, part, title) )";
     */
    public static final String CREATE_PATTERN_TABLE = "CREATE TABLE IF NOT EXISTS "
            + PATTERN_TABLE+" ("
            + "videoid TEXT not null, "
            + "part TEXT not null, "
            + "position TEXT not null, "
            + "image TEXT null, "
            + "title TEXT not null, "
            + "engtxt TEXT not null, "
            + "kortxt TEXT not null, "
            + "regdt TEXT not null, "
            + "PRIMARY KEY (videoid, part, title) )";


    /**
     * SEARCH_HISTORY
     * word TEXT not null, regdt TEXT not null, PRIMARY KEY (word) )";
     */
    public static final String CREATE_SEARCH_HISTORY_TABLE = "CREATE TABLE IF NOT EXISTS "
            + SEARCH_HISTORY_TABLE+" ("
            + "word TEXT not null, "
            + "regdt TEXT not null, "
            + "PRIMARY KEY (word) )";


}
