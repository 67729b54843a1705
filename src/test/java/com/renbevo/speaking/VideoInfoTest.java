/*
 * Robolectric tests of the video detail page, VideoInfoActivity, run against the servers
 * HostSupport starts. Each test fetches a Video from the video API, opens the page with it as the
 * "VIDEO" extra, waits for the page's asynchronous fills, and then calls its click handlers
 * directly. The first test checks the related list, the times and Continue against a study history
 * stored beforehand. The second checks the sign-in redirect, bookmark saving, the pass check for a
 * paid video and the pattern screens of a free one.
 */
package com.renbevo.speaking;

import static com.renbevo.speaking.HostSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevo.speaking.db.StudyHistoryDBManager;
import com.renbevo.speaking.model.StudyHistory;
import com.renbevo.speaking.model.User;
import com.renbevo.speaking.model.Video;
import com.renbevo.speaking.utils.HttpUtil;
import com.renbevo.speaking.utils.JsonUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoInfoTest {

    /**
     * Runs once before any test in the class, because both helpers below make HTTP requests that
     * need these servers up.
     */
    @BeforeClass
    public static void servers() {
        HostSupport.startServers();
    }

    /**
     * Requests /video/{id}/{part} from the video API, parses the JSON text and converts it into a
     * Video.
     */
    static Video video(String id, String part) {
        return JsonUtil.convertToCustomObject(JsonUtil.convertJsonStrToObject(
                HttpUtil.request("http://api.example/svc/api/video/" + id + "/" + part)), Video.class);
    }

    /**
     * setup() takes the activity through create, start and resume; the focus change is then
     * delivered on top of that.
     */
    static VideoInfoActivity open(Video video) {
        return Robolectric.buildActivity(VideoInfoActivity.class,
                new Intent(HostSupport.context(), VideoInfoActivity.class).putExtra("VIDEO", video)).setup().windowFocusChanged(true).get();
    }

    @Test
    public void pageShowsRelatedVideosProgressAndContinue() {
        Video v = video("vid001", "1");
        StudyHistory h = new StudyHistory();
        h.setVid("vid001");
        h.setPart("1");
        h.setTitle(v.getTitle());
        h.setDuration(v.getDuration());
        h.setImage(v.getImage());
        h.setPosition(2);
        h.setMaxPosition(5);
        h.setStatus("ON");
        // Stored before the page opens so that it is there when the page loads progress: position
        // 2 of a maximum of 5, status ON.
        StudyHistoryDBManager.insert(HostSupport.context(), h);

        VideoInfoActivity page = open(v);
        LinearLayout more = page.findViewById(R.id.more_video_list_view);
        TextView start = page.findViewById(R.id.video_info_starttime);
        // The list and the start time are filled after setup returns, so the test polls until both
        // are non-empty.
        waitFor(() -> more.getChildCount() > 0 && start.length() > 0);
        // its other series part, then the newest videos of the same category, less this one
        assertEquals(3, more.getChildCount());
        assertEquals("Friends at the Coffee Shop (2)", ((TextView) more.getChildAt(0).findViewById(R.id.more_video_title)).getText().toString());
        assertEquals("Friends at the Coffee Shop", ((TextView) page.findViewById(R.id.video_info_title)).getText().toString());
        // position 2 of the captions (0:08) is where Continue starts; the end is caption 5 (0:22)
        assertEquals(View.VISIBLE, page.findViewById(R.id.continue_btn).getVisibility());
        waitFor(() -> ((TextView) page.findViewById(R.id.video_info_endtime)).getText().toString().equals("0:22"));
        assertEquals("0:08", start.getText().toString());

        page.onContinueBasicStudy(null);
        Intent study = shadowOf(page).getNextStartedActivity();
        assertEquals(BasicStudyActivity.class.getName(), study.getComponent().getClassName());
        assertEquals("2", study.getStringExtra("CONTINUE_STUDY_FROM_LAST_POSITION"));
    }

    @Test
    public void signInBookmarkAndPassCheck() {
        // a never-studied video's page survives window focus; signed out, study and bookmark ask for sign-in
        VideoInfoActivity paidPage = open(video("vid002", "1"));
        paidPage.onClickBookMark(null);
        assertEquals(LoginActivity.class.getName(), shadowOf(paidPage).getNextStartedActivity().getComponent().getClassName());

        // The page was opened while signed out, yet the same page now saves the bookmark, so the
        // sign-in state counts at click time.
        User user = HostSupport.signIn("viewer", "kakaoTalk");
        paidPage.onClickBookMark(null);
        waitFor(() -> "관심영상으로 저장하였습니다.".equals(HostSupport.lastToastText()));
        // The bookmark is checked on the server: viewer's history list under F must now include
        // vid002.
        assertTrue(HttpUtil.request("http://app-server.example/svc/api/history/viewer/F").contains("vid002"));

        // a paid video with no pass: refused
        paidPage.onStartBasicStudy(null);
        // getNextStartedActivity removes the intent it returns, and the LoginActivity intent was
        // taken at 84, so null means the study screen was not started.
        assertNull(shadowOf(paidPage).getNextStartedActivity());
        assertEquals("이용권을 구매해주세요.", HostSupport.lastToastText());

        // a free video opens pattern study
        VideoInfoActivity freePage = open(video("vid004", "1"));
        freePage.onStartPatternStudy(null);
        Intent study = shadowOf(freePage).getNextStartedActivity();
        assertEquals("PATTERN", study.getStringExtra("MODE"));
        freePage.onStartPatternQuiz(null);
        assertEquals(PatternQuizActivity.class.getName(), shadowOf(freePage).getNextStartedActivity().getComponent().getClassName());
    }
}
