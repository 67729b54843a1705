/*
 * Tests the home video list in MainActivity: the first page with its banner, paging on scroll,
 * topic and level filters chosen by touch, the signed-in banner, and channel and banner taps. Each
 * test clears USER_DATA so it starts signed out unless it calls HostSupport.signIn first. start
 * opens Main and waits until the list is loaded from the app server, and choose opens a filter
 * layer and taps one of its rows. titles reads every row, banners included, while videoTitles
 * skips rows typed "banner" so filter results compare videos only.
 */
package com.renbevo.speaking;

import static com.renbevo.speaking.HostSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevo.speaking.adapter.HomeVideoListAdapter;
import com.renbevo.speaking.manager.TubeLoginManager;
import com.renbevo.speaking.model.Video;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Set by start, so each test calls start before using main or list.
     */
    MainActivity main;
    ListView list;

    @BeforeClass
    public static void servers() {
        HostSupport.startServers();
    }

    @Before
    public void openHome() {
        // An empty stored user means signed out, which decides which banner heads the list.
        com.renbevo.speaking.utils.PreferenceUtil.setData(HostSupport.context(), "USER_DATA", "");
    }

    void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.home_video_list);
        // The first page arrives from the server in the background, so this waits for at least one
        // row.
        waitFor(() -> list.getAdapter().getCount() > 0);
    }

    static List<String> titles(ListAdapter adapter) {
        List<String> titles = new ArrayList<String>();
        // Every adapter item is a Video here; the cast fails if the adapter holds anything else.
        for (int i = 0; i < adapter.getCount(); i++) titles.add(((Video) adapter.getItem(i)).getTitle());
        return titles;
    }

    @Test
    public void homeListsNewestVideosWithTheSignedOutBannerThenTheNextPageOnScroll() {
        start();
        // page 1: the banner for signed-out users, then the four newest videos
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("무료 영상 모아보기", titles(list.getAdapter()).get(0));
        assertEquals("Friends at the Coffee Shop (2)", titles(list.getAdapter()).get(1));
        // fewer than a thousand views are shown as they are
        assertEquals("810", ((TextView) list.getChildAt(1).findViewById(R.id.video_type_list_viewcnt)).getText().toString());
        // Category code "1" is the drama topic, the same one the filter lists after the all-topics
        // row.
        assertEquals("드라마", AppConfig.CATEGORY_MAP.get("1"));

        // reaching the last row asks for page 2, which is appended
        list.setSelection(4);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        waitFor(() -> list.getAdapter().getCount() > 5);
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("At the Airport", titles(list.getAdapter()).get(5));
    }

    static List<String> videoTitles(ListAdapter adapter) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Video v = (Video) adapter.getItem(i);
            // Banner rows are skipped, so only real videos are compared with the expected titles.
            if (!"banner".equals(v.getType())) titles.add(v.getTitle());
        }
        return titles;
    }

    void choose(int spinnerArea, int filterList, int row) {
        // Tapping the spinner area opens its filter layer, whose list is read right after.
        HostSupport.tap(main, main.findViewById(spinnerArea));
        ListView rows = main.findViewById(filterList);
        // Uses tap rather than performClick so the row's touch handling runs as it would on a
        // device.
        HostSupport.tap(main, rows.getChildAt(row));
    }

    @Test
    public void topicThenLevelChosenByTouchThenAllTopicsAgain() {
        start();
        // 뉴스 (row 2, after 전체 주제 and 드라마), then 중급 (row 2)
        choose(R.id.category_spinner_area, R.id.home_category_filter_list, 2);
        waitFor(() -> videoTitles(list.getAdapter()).equals(java.util.Arrays.asList("Morning News: The Weather", "Business News: New Phones")));
        assertEquals("뉴스", ((TextView) main.findViewById(R.id.category_spinner)).getText().toString());
        // Choosing a row closes the filter layer.
        assertEquals(View.GONE, main.findViewById(R.id.home_filter_layer).getVisibility());
        choose(R.id.level_spinner_area, R.id.home_level_filter_list, 2);
        // Topic and level combine: news at the intermediate level leaves a single video.
        waitFor(() -> videoTitles(list.getAdapter()).equals(java.util.Arrays.asList("Morning News: The Weather")));
        assertEquals("중급", ((TextView) main.findViewById(R.id.level_spinner)).getText().toString());

        // 전체 주제 brings every topic of that level back
        choose(R.id.category_spinner_area, R.id.home_category_filter_list, 0);
        waitFor(() -> videoTitles(list.getAdapter()).equals(java.util.Arrays.asList("Morning News: The Weather", "At the Airport")));
        assertEquals("전체 주제", ((TextView) main.findViewById(R.id.category_spinner)).getText().toString());

        // each level row has its own colour, the chosen one its "on" shade
        HostSupport.tap(main, main.findViewById(R.id.level_spinner_area));
        ListView levels = main.findViewById(R.id.home_level_filter_list);
        List<Integer> images = new ArrayList<Integer>();
        for (int i = 0; i < levels.getChildCount(); i++) {
            // getCreatedFromResId reveals which drawable backs each row image, so the chosen
            // level's "on" image can be told from the others.
            images.add(shadowOf(levels.getChildAt(i).findViewById(R.id.level_row_title_img).getBackground()).getCreatedFromResId());
        }
        assertEquals(java.util.Arrays.asList(R.drawable.level_filter_off, R.drawable.level_filter_1_off, R.drawable.level_filter_2_on, R.drawable.level_filter_3_off), images);
    }

    @Test
    public void signedInBannerAndChannelTap() {
        HostSupport.signIn("home-user", "naver");
        start();
        // A signed-in user gets the drama banner instead of the signed-out one.
        assertTrue(titles(list.getAdapter()).contains("이번 주 추천 드라마"));
        assertTrue(!titles(list.getAdapter()).contains("무료 영상 모아보기"));

        // the channel image opens the channel page of that video
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.video_type_list_channel_img).performClick();
        Intent channel = shadowOf(main).getNextStartedActivity();
        assertEquals(ChannelInfoActivity.class.getName(), channel.getComponent().getClassName());
        // The started page receives the video's channel id under CID, "ch1" for this row.
        assertEquals("ch1", channel.getStringExtra("CID"));
    }

    @Test
    public void bannerLandings() {
        HostSupport.signIn("home-user", "naver");
        start();
        // the movie-list banner opens the featured page with that banner
        list.getAdapter().getView(0, null, list).findViewById(R.id.video_type_list_img).performClick();
        Intent featured = shadowOf(main).getNextStartedActivity();
        assertEquals(FeaturedVideoActivity.class.getName(), featured.getComponent().getClassName());

        // a banner whose landing is free switches the list to free videos
        Video free = new Video();
        free.setType("banner");
        free.setTitle("free");
        // The extra JSON sets landing to free, with loginYn Y for a banner meant for signed-in
        // users.
        free.setExtra("{\"landing\":\"free\",\"loginYn\":\"Y\"}");
        ((HomeVideoListAdapter) list.getAdapter()).updateVideoList(new ArrayList<Video>(java.util.Arrays.asList(free)));
        list.getAdapter().getView(0, null, list).findViewById(R.id.video_type_list_img).performClick();
        waitFor(() -> titles(list.getAdapter()).contains("The Lost Cat"));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Video v = (Video) list.getAdapter().getItem(i);
            // After the switch every row is either a banner or a video with service type F.
            assertTrue(v.getType().equals("banner") || v.getSvctype().equals("F"));
        }
        // The sort spinner then shows the free choice.
        assertEquals("무료", ((TextView) main.findViewById(R.id.sort_spinner)).getText().toString());
    }
}
