/*
 * Holds app-wide constants and the lookup tables that screens read by key. A static initializer
 * fills the maps once, when the class loads. It derives the level and sort maps from their lists,
 * so each list and its map always agree. Level filter backgrounds are keyed by list position plus
 * "_ON" or "_OFF", and category icons are set only for ids 1 to 3.
 */
package com.renbevo.speaking;

import com.renbevo.speaking.model.Level;
import com.renbevo.speaking.model.Sort;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide keys and lookup tables: drawer menu keys, home filter choices (ids as the server takes
 * them, "0" meaning all), banner landing kinds and resources by category and level.
 */
public class AppConfig {

    public static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";

    /** Result key another screen sends back (result code 1) to ask Main for the sign-in screen. */
    public static final String ACTIVITY_RESULT_LOGIN = "LOGIN";

    public static final String MENU_HOME = "HOME";
    public static final String MENU_MY_STUDY = "MY_STUDY";
    public static final String MENU_WORD = "WORD";
    public static final String MENU_PATTERN = "PATTERN";
    public static final String MENU_COUPON = "COUPON";
    public static final String MENU_PASS = "PASS";
    public static final String MENU_GUIDE = "GUIDE";
    public static final String MENU_SETTING = "SETTING";
    public static final String MENU_BOOKMARK_VIDEO = "BOOKMARK_VIDEO";
    public static final String MENU_RECOMMEND_VIDEO = "RECOMMEND_VIDEO";

    /** Drawer entries in the order MenuFragment lists them. */
    public static final Map<Integer, String> MAP_MENU_POSITION = new HashMap<Integer, String>();

    public static final String LANDING_FREE = "free";
    public static final String LANDING_MOVIE = "movie";
    public static final String LANDING_MOVIE_LIST = "movielist";
    public static final String LANDING_LOGIN = "login";
    public static final String LANDING_PASS = "pass";

    /** Category names by id; HomeFragment adds the server's categories to it. */
    public static final Map<String, String> CATEGORY_MAP = new HashMap<String, String>();

    /**
     * Arrays.asList gives a fixed-size list, so levels cannot be added at runtime. The static
     * block below reads this list, which works because static fields initialize in textual order
     * before that block runs.
     */
    public static final List<Level> LEVEL_LIST = Arrays.asList(
            new Level("0", "전체 레벨"), new Level("1", "초급"), new Level("2", "중급"), new Level("3", "고급"));
    public static final Map<String, String> LEVEL_MAP = new HashMap<String, String>();

    public static final List<Sort> SORT_LIST = Arrays.asList(
            new Sort("new", "최신순"), new Sort("popular", "인기순"), new Sort("free", "무료"));
    public static final Map<String, String> SORT_MAP = new HashMap<String, String>();

    public static final Map<String, Integer> MAP_CATEGORY_ICON_BG = new HashMap<String, Integer>();
    public static final Map<String, Integer> MAP_LEVEL_BG = new HashMap<String, Integer>();

    static {
        // Eight entries map to positions 0 through 7, so SETTING sits at 6 and GUIDE at 7.
        // Reordering this array changes which key each drawer position resolves to.
        String[] menus = {MENU_HOME, MENU_MY_STUDY, MENU_WORD, MENU_PATTERN, MENU_COUPON, MENU_PASS, MENU_SETTING, MENU_GUIDE};
        for (int i = 0; i < menus.length; i++) {
            MAP_MENU_POSITION.put(i, menus[i]);
        }

        CATEGORY_MAP.put("0", "전체 주제");
        // These arrays are indexed by a level's position in LEVEL_LIST, so each must hold one
        // drawable per level. A fifth level with no fifth drawable here would throw
        // ArrayIndexOutOfBoundsException while the class loads.
        int[] levelOn = {R.drawable.level_filter_on, R.drawable.level_filter_1_on, R.drawable.level_filter_2_on, R.drawable.level_filter_3_on};
        int[] levelOff = {R.drawable.level_filter_off, R.drawable.level_filter_1_off, R.drawable.level_filter_2_off, R.drawable.level_filter_3_off};
        for (Level level : LEVEL_LIST) {
            LEVEL_MAP.put(level.getId(), level.getName());
            // Keys use the list index, not the level id; for example, the third level gives "2_ON"
            // and "2_OFF". Here index and id coincide because the ids run "0" to "3".
            MAP_LEVEL_BG.put(LEVEL_LIST.indexOf(level) + "_ON", levelOn[LEVEL_LIST.indexOf(level)]);
            MAP_LEVEL_BG.put(LEVEL_LIST.indexOf(level) + "_OFF", levelOff[LEVEL_LIST.indexOf(level)]);
        }
        for (Sort sort : SORT_LIST) {
            SORT_MAP.put(sort.getId(), sort.getName());
        }

        // Only category ids "1" to "3" get an icon, and get() on any other id returns null.
        MAP_CATEGORY_ICON_BG.put("1", R.drawable.category_1);
        MAP_CATEGORY_ICON_BG.put("2", R.drawable.category_2);
        MAP_CATEGORY_ICON_BG.put("3", R.drawable.category_3);
    }
}
