/*
 * Checks the word-lookup popup in BasicStudyActivity and the word book in MainActivity and
 * WordBookActivity, against the local app and dictionary servers. Lookups run on background
 * threads, so assertions poll the popup's visibility through waitFor. deviceCanPlay must register
 * a pronunciation URL before the app plays it, otherwise the shadow media player has no length for
 * it. Words added from the popup are stored through WordDBManager, and the word book lists them
 * from there.
 */
package com.renbevo.speaking;

import static com.renbevo.speaking.HostSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevo.speaking.db.WordDBManager;
import com.renbevo.speaking.model.Word;

import java.time.Duration;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The dictionary popup in basic study and the word book, on the dictionary stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {

    @BeforeClass
    public static void servers() {
        HostSupport.startServers();
    }

    /** The device's part: the pronunciation file plays for a second. */
    static void deviceCanPlay(String url) {
        // Registers a 1000 ms clip with no preparation delay for that URL, so playback starts at
        // once and ends after one second of shadow clock time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(HostSupport.context(), Uri.parse(url)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void tappedWordShowsMeaningPlaysPronunciationAndIsAddedToTheWordBook() {
        HostSupport.signIn("reader", "naver");
        deviceCanPlay("https://dic.daum.net/pron/coffee.mp3");
        BasicStudyActivity study = StudyTest.study("vid001", "BASIC").get();
        View popup = study.findViewById(R.id.webview_popup_layer);

        // The trailing full stop is stripped, so the popup shows the bare word "coffee".
        study.queryDictionary("coffee.");
        waitFor(() -> popup.getVisibility() == View.VISIBLE);
        assertEquals("coffee", ((TextView) study.findViewById(R.id.dic_query)).getText().toString());
        assertEquals("커피", ((TextView) study.findViewById(R.id.dic_result)).getText().toString());
        assertEquals("[kɔ́ːfi]", ((TextView) study.findViewById(R.id.dic_pron)).getText().toString());

        View speaker = study.findViewById(R.id.dic_speaker);
        speaker.performClick();
        // While the clip plays the speaker icon is fully opaque.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, speaker.getAlpha(), 0f);
        // Two seconds outlast the one-second clip, after which the icon drops back to 0.6 alpha.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0.6f, speaker.getAlpha(), 0f);

        study.findViewById(R.id.btn_add_word).performClick();
        assertEquals("'coffee'를 단어장에 추가하였습니다.", HostSupport.lastToastText());
        // The added word is the first entry read back from the word database.
        assertEquals("coffee", WordDBManager.selectWordList(study).get(0).getWord());

        // a word the dictionary lacks hides the popup
        study.queryDictionary("zzzq");
        waitFor(() -> popup.getVisibility() == View.GONE);

        // so does a lookup while the dictionary cannot be reached
        study.queryDictionary("coffee");
        // The popup is shown first, so the GONE awaited after the server stops proves the failed
        // lookup hid it.
        waitFor(() -> popup.getVisibility() == View.VISIBLE);
        // Stopping the dictionary server makes the next lookup fail; the finally block starts the
        // servers again so later tests can still reach them.
        stubserver.DictionaryServer.stop();
        try {
            study.queryDictionary("coffee");
            waitFor(() -> popup.getVisibility() == View.GONE);
        } finally {
            HostSupport.startServers();
        }
    }

    @Test
    public void wordBookListsNewestFirstPlaysEditsShowsTheDictionaryAndHelp() throws Exception {
        WordDBManager.insert(HostSupport.context(), new Word("rain", "비; 비가 오다", "rein", "https://dic.daum.net/pron/rain.mp3"));
        // Spaces the two inserts by over a second so "umbrella" is clearly the newer word and must
        // head the newest-first list.
        Thread.sleep(1100);
        WordDBManager.insert(HostSupport.context(), new Word("umbrella", "우산", "ʌmbrélə", "https://dic.daum.net/pron/umbrella.mp3"));
        deviceCanPlay("https://dic.daum.net/pron/umbrella.mp3");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_list).findViewWithTag(null);
        main.onClickMenuWordBook(null);
        // Gives the word list 100 ms of shadow time to be filled and laid out before its children
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView list = main.findViewById(R.id.word_list);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getChildAt(0);
        assertEquals("umbrella", ((TextView) first.findViewById(R.id.word_query)).getText().toString());

        first.findViewById(R.id.word_speaker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // StreamPlayer keeps its player in a static field, which is where playback of the row's
        // word is checked.
        assertTrue(com.renbevo.speaking.media.StreamPlayer.player.isPlaying());
        // Runs past the one-second clip so playback has ended before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // long-press: the word in the dictionary web view
        first.performLongClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.dic_webview_layer).getVisibility());
        // The long-pressed word is loaded into the dictionary web view, with the word as the q
        // parameter.
        assertEquals("http://small.dic.daum.net/search.do?dic=eng&q=umbrella#cMain",
                shadowOf((WebView) main.findViewById(R.id.dic_webview)).getLastLoadedUrl());

        // edit mode: remove buttons, and a removal deletes the word
        main.findViewById(R.id.word_book_edit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Row 0 is "umbrella", so removing it leaves only "rain" in the database.
        View remove = list.getChildAt(0).findViewById(R.id.remove_word);
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        List<Word> left = WordDBManager.selectWordList(main);
        assertEquals(1, left.size());
        assertEquals("rain", left.get(0).getWord());

        main.findViewById(R.id.word_book_help).performClick();
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(WordbookGuideActivity.class.getName(), help.getComponent().getClassName());
    }

    @Test
    public void emptyWordBookShowsTheEmptyLayer() {
        // This test inserts no words, so the activity opens on the empty layer and hides the list.
        WordBookActivity book = Robolectric.buildActivity(WordBookActivity.class).setup().get();
        assertEquals(View.VISIBLE, book.findViewById(R.id.word_empty).getVisibility());
        assertEquals(View.GONE, book.findViewById(R.id.word_list).getVisibility());
        // the title opens the filter layer
        HostSupport.tap(book, book.findViewById(R.id.word_book_title));
        assertEquals(View.VISIBLE, book.findViewById(R.id.word_filter_layer).getVisibility());
    }
}
