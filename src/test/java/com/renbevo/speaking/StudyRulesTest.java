/*
 * Checks the parsing and storage helpers the study screens use, run under Robolectric so a Context
 * is available. One test parses caption and pattern text and maps a playback second to a caption
 * position. One writes study progress and study time through the DB managers. One runs a pattern
 * quiz over an eleven-word sentence. PatternQuizManager is called statically with no instance, so
 * checkWord, getMaxPage and getCurPage act on the state the preceding parse call set up.
 */
package com.renbevo.speaking;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.renbevo.speaking.db.StudyHistoryDBManager;
import com.renbevo.speaking.db.StudyTimeDBManager;
import com.renbevo.speaking.manager.PatternQuizManager;
import com.renbevo.speaking.model.CaptionSentence;
import com.renbevo.speaking.model.PatternSentence;
import com.renbevo.speaking.model.StudyHistory;
import com.renbevo.speaking.model.pattern.PatternQuizWord;
import com.renbevo.speaking.utils.DateUtil;
import com.renbevo.speaking.youtube.CaptionHelper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the study screens rest on: caption and pattern parsing, position lookup, saved progress, study time, quiz pages. */
@RunWith(RobolectricTestRunner.class)
public class StudyRulesTest {

    @Test
    public void captionsAndPatternsParseWithTheirTimes() {
        Context c = HostSupport.context();
        // Blocks are split by blank lines; each holds a time-range line, an English line and a
        // Korean line. The "broken block" has no time range and is dropped, so three captions
        // remain, and the third gets position 2 because only the kept blocks are counted.
        List<CaptionSentence> captions = CaptionHelper.parseFromStr(c,
                "00:00:00 > 00:00:02\nstart\n시작\n\n00:01:05 > 00:01:09\nHello there.\n안녕.\n\nbroken block\n\n00:01:10 > 00:01:12\nend\n끝");
        assertEquals(3, captions.size());
        // 00:01:05 gives 1*60 + 5 = 65 seconds, shown as "1:05".
        assertEquals(65, captions.get(1).getStartSecs());
        assertEquals("1:05", captions.get(1).getTime());
        assertEquals(2, captions.get(2).getPosition());

        // Entries are split by "---". Each holds a time range, the English with the pattern
        // between carets, and the Korean, then after blank lines the phrase returned by getMeaning
        // and one more line. The end time 00:00:12 becomes 12 seconds.
        List<PatternSentence> patterns = CaptionHelper.parse(c,
                "00:00:08 > 00:00:12\nI'm ^going to^ go.\n갈 거야.\n\nbe going to\n\n계획\n---\n00:00:20 > 00:00:25\n^Let me^ pay.\n낼게.\n\nLet me\n\n제안");
        assertEquals(2, patterns.size());
        assertEquals(12, patterns.get(0).getEndSecs());
        assertEquals("Let me", patterns.get(1).getMeaning());
        assertEquals("낼게.", patterns.get(1).getKorean());

        Map<Integer, CaptionSentence> map = new LinkedHashMap<Integer, CaptionSentence>();
        for (CaptionSentence s : captions) map.put(s.getStartSecs(), s);
        // The map is keyed by start second. 65 and 68 both lie in the 65–69 caption, so both give
        // position 1. 30 lies after the first caption ends and before the second starts, yet still
        // gives 0: the caption that started last before it.
        assertEquals(1, CaptionHelper.getValidCaptionPosition(map, 65));
        assertEquals(1, CaptionHelper.getValidCaptionPosition(map, 68));
        assertEquals(0, CaptionHelper.getValidCaptionPosition(map, 30));
    }

    @Test
    public void savedProgressNeverMovesBackAndStudyTimeAddsUpPerDay() {
        Context c = HostSupport.context();
        StudyHistory h = new StudyHistory();
        h.setVid("v");
        h.setPart("1");
        h.setTitle("t");
        h.setDuration("1:00");
        h.setImage("i");
        h.setMaxPosition(9);
        h.setPosition(6);
        // The stored position only moves forward and is capped at maxPosition. A save of 6
        // followed by 3 keeps 6, and a save of 12 is cut to 9.
        StudyHistoryDBManager.updatePositionAndLastDate(c, h);
        h.setPosition(3);
        StudyHistoryDBManager.updatePositionAndLastDate(c, h);
        assertEquals(6, StudyHistoryDBManager.selectHistory(c, "v", "1").getPosition());
        h.setPosition(12);
        StudyHistoryDBManager.updatePositionAndLastDate(c, h);
        assertEquals(9, StudyHistoryDBManager.selectHistory(c, "v", "1").getPosition());

        // Two saves on the same day add up: 40 + 20 is stored as "60" under today's date.
        StudyTimeDBManager.insertOrUpdate(c, 40);
        StudyTimeDBManager.insertOrUpdate(c, 20);
        assertEquals("60", StudyTimeDBManager.selectStudyTime(c, DateUtil.getTodayYYYYMMDD()).getTime());
    }

    @Test
    public void quizKeepsPagesOfNineInOrderAndChecksTheNextWord() {
        String sentence = "one two three four five six seven eight nine ten eleven.";
        // Eleven words make two pages of at most nine: nine on page 1 and two on page 2. Because
        // words are shuffled only within their page, index 10 ("eleven.") sits at list position 9
        // or 10.
        List<PatternQuizWord> words = PatternQuizManager.parse(sentence);
        assertEquals(11, words.size());
        assertEquals(2, PatternQuizManager.getMaxPage());
        // each page of nine holds its own words, shuffled within the page
        for (int i = 0; i < 9; i++) assertEquals(true, words.get(i).getIndex() < 9);
        assertEquals("eleven.", words.get(9).getIndex() == 10 ? words.get(9).getWord() : words.get(10).getWord());

        // "two" is not the expected next word, so it fails without advancing; the loop then starts
        // again from "one".
        assertEquals("FAIL", PatternQuizManager.checkWord("two"));
        String[] order = sentence.replace(".", "").split(" ");
        for (int i = 0; i < 8; i++) assertEquals("SUCCESS", PatternQuizManager.checkWord(order[i]));
        // The ninth word ends page one and returns NEXT_PAGE instead of SUCCESS. "eleven", checked
        // without its period, ends the quiz, and any later check returns PASS.
        assertEquals("NEXT_PAGE", PatternQuizManager.checkWord("nine"));
        assertEquals("SUCCESS", PatternQuizManager.checkWord("ten"));
        assertEquals(2, PatternQuizManager.getCurPage());
        assertEquals("COMPLETE", PatternQuizManager.checkWord("eleven"));
        assertEquals("PASS", PatternQuizManager.checkWord("eleven"));
    }
}
