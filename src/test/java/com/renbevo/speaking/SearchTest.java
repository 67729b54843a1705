/*
 * Drives the search screen and its search history under Robolectric, against the servers
 * HostSupport starts once for the class. The first test types keywords into the activity. A
 * one-letter keyword must be refused with a toast and not stored. A valid keyword must be stored
 * at the head of the history, give one result row, and open the video page from that row's first
 * cell. The second test calls SearchDBManager directly to check the ten-entry limit, the move to
 * the top on a repeated word, and deletion.
 */
package com.renbevo.speaking;

import static com.renbevo.speaking.HostSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renbevo.speaking.db.SearchDBManager;
import com.renbevo.speaking.model.Search;
import com.renbevo.speaking.model.Video;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @BeforeClass
    public static void servers() {
        // Runs once for the whole class, so both tests share the same running servers.
        HostSupport.startServers();
    }

    @Test
    public void keywordSearchKeepsHistoryAndOpensTheVideoPage() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText keyword = search.findViewById(R.id.search_keyword);
        ListView results = search.findViewById(R.id.search_video_list);

        // one character is refused: nothing searched, nothing kept
        keyword.setText("c");
        search.onSearchBtn(null);
        assertTrue(SearchDBManager.selectSearchList(search).stream().noneMatch(s -> s.getWord().equals("c")));
        assertEquals("검색어를 2자 이상 입력해주세요.", HostSupport.lastToastText());

        keyword.setText("coffee");
        search.onSearchBtn(null);
        // Results arrive asynchronously, so the adapter is polled until it is set before any row
        // is counted.
        waitFor(() -> results.getAdapter() != null);
        assertEquals("coffee", SearchDBManager.selectSearchList(search).get(0).getWord());
        // two parts of the coffee video, one row of two
        assertEquals(1, results.getAdapter().getCount());
        // Each list row holds a column of row layouts, and child 0 of the first one is the first
        // video cell; clicking it starts the video page with that video as the VIDEO extra.
        LinearLayout row = (LinearLayout) ((LinearLayout) results.getAdapter().getView(0, null, results)
                .findViewById(R.id.video_type_column)).getChildAt(0);
        row.getChildAt(0).performClick();
        Intent page = shadowOf(search).getNextStartedActivity();
        assertEquals(VideoInfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("vid001", ((Video) page.getParcelableExtra("VIDEO")).getId());
    }

    @Test
    public void historyKeepsTheTenNewestOnceEachAndDeletes() throws Exception {
        android.content.Context c = HostSupport.context();
        // Twelve distinct words are inserted, two more than the list returns, so the size check
        // below proves the history comes back capped at ten.
        for (int i = 0; i < 12; i++) SearchDBManager.insertOrUpdate(c, new Search("word" + i));
        Thread.sleep(1100); // dates are kept to the second
        SearchDBManager.insertOrUpdate(c, new Search("word3"));
        List<Search> list = SearchDBManager.selectSearchList(c);
        assertEquals(10, list.size());
        // searched again: moved to the top, not kept twice
        assertEquals("word3", list.get(0).getWord());
        assertEquals(1, list.stream().filter(s -> s.getWord().equals("word3")).count());

        // Index 0 is word3 here, because the repeated insert moved it to the top.
        SearchDBManager.delete(c, list.get(0));
        assertTrue(SearchDBManager.selectSearchList(c).stream().noneMatch(s -> s.getWord().equals("word3")));
    }
}
