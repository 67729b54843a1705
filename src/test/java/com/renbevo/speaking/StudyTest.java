/*
 * Runs the study screens end to end under Robolectric against HostSupport's servers, with a
 * sign-in before each test. Basic study follows the captions as the player clock advances, toggles
 * the Korean line and the script, pauses for self-speak, shows a completion popup that leads to
 * pattern mode, and saves progress on pause. The other tests cover saving in pattern mode, the
 * toast for missing captions, ordered picks in the quiz, and the pattern book on a version-1
 * database. play is the clock driver they share.
 */
package com.renbevo.speaking;

import static com.renbevo.speaking.HostSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevo.speaking.db.DataBases;
import com.renbevo.speaking.db.PatternDBManager;
import com.renbevo.speaking.db.StudyHistoryDBManager;
import com.renbevo.speaking.db.StudyTimeDBManager;
import com.renbevo.speaking.model.Pattern;
import com.renbevo.speaking.model.StudyHistory;
import com.renbevo.speaking.utils.DateUtil;
import com.renbevo.speaking.utils.HttpUtil;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Basic study, pattern study, the pattern quiz and the pattern book, on the player stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StudyTest {

    @BeforeClass
    public static void servers() {
        HostSupport.startServers();
    }

    @Before
    public void signIn() {
        HostSupport.signIn("student", "naver");
    }

    /** Lets the player play for the given time: the clock moves in small steps while the caption sync runs. */
    static void play(double seconds) {
        // Runs seconds*4 steps of 250 ms, so play(1.5) is six steps and advances 1.5 s of looper
        // time. The real 70 ms sleep gives other threads time to post their results, and the final
        // idle runs what they posted before the next step.
        for (int i = 0; i < seconds * 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                Thread.sleep(70);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static ActivityController<BasicStudyActivity> study(String vid, String mode) {
        Intent intent = new Intent(HostSupport.context(), BasicStudyActivity.class)
                .putExtra("VIDEO", VideoInfoTest.video(vid, "1")).putExtra("MODE", mode);
        // setup carries the activity through create, start and resume, so caption loading begins
        // as soon as this returns.
        return Robolectric.buildActivity(BasicStudyActivity.class, intent).setup();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void basicStudyFollowsThePlayerWithTogglesSelfSpeakCompletionAndSavesOnLeaving() {
        ActivityController<BasicStudyActivity> controller = study("vid001", "BASIC");
        BasicStudyActivity study = controller.get();
        ListView script = study.findViewById(R.id.caption_list);
        waitFor(() -> script.getAdapter() != null);
        // the video starts; the "start" caption is skipped
        play(1.5);
        assertEquals("Good morning, how are you today?", text(study, R.id.basic_caption_eng));
        play(5);
        assertEquals("I'm going to order a coffee.", text(study, R.id.basic_caption_eng));
        assertEquals("나 커피 주문할 거야.", text(study, R.id.basic_caption_kor));

        // Hides the Korean line. toggle_script_off then shows the full script list, which has one
        // row per caption.
        study.findViewById(R.id.kor_btn).performClick();
        assertEquals(View.GONE, study.findViewById(R.id.basic_caption_kor).getVisibility());
        study.findViewById(R.id.toggle_script_off).performClick();
        assertEquals(View.VISIBLE, script.getVisibility());
        assertEquals(6, script.getAdapter().getCount());

        // self-speak: the player stops at the next sentence and the speaking navigation shows
        study.findViewById(R.id.self_speak_off).performClick();
        play(5);
        assertEquals(View.VISIBLE, study.findViewById(R.id.player_speak_navi).getVisibility());
        // Next in the speaking navigation moves on to the following sentence while self-speak is
        // still on.
        study.findViewById(R.id.navi_next_btn).performClick();
        assertEquals("Do you want something to eat?", text(study, R.id.basic_caption_eng));
        study.findViewById(R.id.self_speak_on).performClick();

        // the end caption: the completion popup, whose OK leads to pattern study
        play(10);
        waitFor(() -> study.findViewById(R.id.basic_complete_layer).getVisibility() == View.VISIBLE);
        study.findViewById(R.id.popup_basic_ok_btn).performClick();
        Intent next = shadowOf(study).getNextStartedActivity();
        assertEquals("PATTERN", next.getStringExtra("MODE"));

        // Pausing writes the history and study time. The stored maxPosition of 5 is the last index
        // of the six-row script.
        controller.pause();
        StudyHistory saved = StudyHistoryDBManager.selectHistory(study, "vid001", "1");
        assertEquals(5, saved.getMaxPosition());
        assertEquals(4, saved.getPosition());
        assertTrue(StudyTimeDBManager.selectStudyTime(study, DateUtil.getTodayYYYYMMDD()).getTime() != null);
        // history and study time sent
        waitFor(() -> HttpUtil.request("http://api.example/svc/api/history/student/B").contains("\"vid001\""));
        waitFor(() -> !HttpUtil.request("http://api.example/svc/api/user/info?id=student").contains("\"studytime\":0"));
    }

    @Test
    public void patternStudyStopsAtEachPatternAndSavesItToThePatternBook() {
        BasicStudyActivity study = study("vid001", "PATTERN").get();
        // The first pattern counts as shown once its Korean text is filled in.
        waitFor(() -> text(study, R.id.pattern_kor).length() > 0);
        assertEquals("I'm going to order a coffee.", text(study, R.id.pattern_eng));
        assertEquals("be going to: ~할 거야", text(study, R.id.pattern_meaning));
        // the pattern runs 0:08-0:12; the player stops at its end for self-speak
        play(1.5);
        play(5);
        assertEquals(View.VISIBLE, study.findViewById(R.id.player_speak_navi).getVisibility());

        // The saved English keeps the carets around the pattern, as the stored text below shows.
        study.findViewById(R.id.pattern_save_btn).performClick();
        assertEquals("관심 패턴으로 저장하였습니다.", HostSupport.lastToastText());
        List<Pattern> saved = PatternDBManager.selectPatternList(study);
        assertEquals(1, saved.size());
        assertEquals("I'm ^going to^ order a coffee.", saved.get(0).getEngTxt());

        study.findViewById(R.id.pattern_next_btn).performClick();
        assertEquals("샌드위치 주세요.", text(study, R.id.pattern_kor));
        // past the last pattern: the completion popup; closed, the last pattern is still the one saved
        study.findViewById(R.id.pattern_next_btn).performClick();
        waitFor(() -> study.findViewById(R.id.pattern_complete_layer).getVisibility() == View.VISIBLE);
        study.findViewById(R.id.popup_pattern_close_btn).performClick();
        // Saving after the popup closes stores the last pattern, the one showing when next was
        // pressed past the end.
        study.findViewById(R.id.pattern_save_btn).performClick();
        assertEquals("^I would like^ a sandwich, please.", PatternDBManager.selectPatternList(study).get(0).getEngTxt());
    }

    @Test
    public void captionsThatCannotBeHadAreReportedAndTheScreenStays() {
        com.renbevo.speaking.model.Video gone = VideoInfoTest.video("vid001", "1");
        // Part 9 is used because it has no captions to load. The test expects the error toast
        // while the activity stays open.
        gone.setPart("9");
        Intent intent = new Intent(HostSupport.context(), BasicStudyActivity.class).putExtra("VIDEO", gone).putExtra("MODE", "BASIC");
        BasicStudyActivity study = Robolectric.buildActivity(BasicStudyActivity.class, intent).setup().get();
        waitFor(() -> "자막 에러".equals(HostSupport.lastToastText()));
        assertTrue(!study.isFinishing());
    }

    @Test
    public void patternQuizRightAndWrongPicksUntilComplete() {
        Intent intent = new Intent(HostSupport.context(), PatternQuizActivity.class).putExtra("VIDEO", VideoInfoTest.video("vid002", "1"));
        ActivityController<PatternQuizActivity> controller = Robolectric.buildActivity(PatternQuizActivity.class, intent).setup();
        PatternQuizActivity quiz = controller.get();
        play(1.5);
        waitFor(() -> text(quiz, R.id.pattern_quiz_kor).length() > 0);
        assertEquals("우산을 챙기세요.", text(quiz, R.id.pattern_quiz_kor));
        assertEquals("1", text(quiz, R.id.cur_page));
        // the clip pauses at the pattern's end (0:12)
        com.google.android.youtube.player.YouTubePlayer player = org.robolectric.util.ReflectionHelpers.getField(quiz, "player");
        play(12);
        // Two readings one play(1) apart are equal, which shows the clip has stopped, and it
        // stopped between 12 and 13 seconds.
        int paused = player.getCurrentTimeMillis();
        play(1);
        assertEquals(paused, player.getCurrentTimeMillis());
        assertTrue(paused >= 12000 && paused < 13000);

        // "Please take an umbrella with you." picked in order; a wrong pick changes nothing
        String[] order = {"Please", "take", "an", "umbrella", "with", "you"};
        // "an" is not the first word, so the built English line stays empty.
        button(quiz, "an").performClick();
        assertEquals("", text(quiz, R.id.pattern_quiz_eng));
        for (String word : order) button(quiz, word).performClick();
        assertEquals("Please take an umbrella with you.", text(quiz, R.id.pattern_quiz_eng));

        controller.pause();
        assertTrue(StudyTimeDBManager.selectStudyTime(quiz, DateUtil.getTodayYYYYMMDD()).getTime() != null);
    }

    static View button(Activity quiz, String word) {
        LinearLayout buttons = quiz.findViewById(R.id.pattern_quiz_select_btn);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            ViewGroup line = (ViewGroup) buttons.getChildAt(i);
            for (int j = 0; j < line.getChildCount(); j++) {
                TextView b = line.getChildAt(j).findViewById(R.id.quiz_word_btn);
                // Periods are removed before comparing, so the button "you." matches "you".
                if (b.getText().toString().replace(".", "").equals(word)) return b;
            }
        }
        // Fails with the missing word named instead of returning null.
        throw new AssertionError("no button " + word);
    }

    @Test
    public void patternBookListsDeletesAndOpensStudyAtThePattern() {
        // a device that last ran database version 1, before the pattern book
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(HostSupport.context().getDatabasePath(DataBases.DB_NAME), null);
        // The file holds only the study history table at version 1, so the pattern inserts below
        // must work on a database that starts without a pattern table.
        old.execSQL(DataBases.CREATE_STUDY_HISTORY_TABLE);
        old.setVersion(1);
        old.close();
        PatternDBManager.insertOrUpdate(HostSupport.context(), new Pattern("vid004", "1", "0", "img", "Where is: ~은 어디예요?",
                "체크인 카운터가 어디예요?", "^Where is^ the check-in counter?"));
        for (String position : new String[]{"0", "1"}) { // saved again at its new position
            // The two saves of the same pattern make one entry, so the book has two rows. The row
            // opened below carries position 1, from the later save.
            PatternDBManager.insertOrUpdate(HostSupport.context(), new Pattern("vid001", "1", position, "img", "I'd like: ~을 원해요",
                    "샌드위치 주세요.", "^I'd like^ a sandwich, please."));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onClickMenuPattern(null);
        // Idles so the fragment switch commits before pattern_list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.findViewById(R.id.pattern_list);
        assertEquals(2, list.getAdapter().getCount());

        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.pattern_image).performClick();
        // Opening study waits for the video to be fetched, so the started activity is polled for.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("PATTERN", open.getStringExtra("MODE"));
        assertEquals(1, open.getIntExtra("SEL_PATTERN_POSITION", -1));

        // Edit mode shows the remove controls; removing row 0 leaves one saved pattern.
        main.findViewById(R.id.pattern_book_edit).performClick();
        list.getAdapter().getView(0, null, list).findViewById(R.id.remove_pattern).performClick();
        assertEquals(1, PatternDBManager.selectPatternList(main).size());

        // a pattern tapped, then home before its video arrives: study does not open
        list.getAdapter().getView(0, null, list).findViewById(R.id.pattern_image).performClick();
        // executePendingTransactions applies the switch to home at once, and play(1) gives the
        // fetch time to return, so an empty started-activity slot shows the pending open was
        // dropped.
        main.onClickMenuHome(null);
        main.getSupportFragmentManager().executePendingTransactions();
        play(1);
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
