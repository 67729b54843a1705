/*
 * Runs a YouTube player alongside a word-ordering quiz built from pattern sentences fetched from a
 * server for the selected video. onCreate binds the views and starts player initialization. Once
 * the video loads, AsyncPatternTask downloads and parses the patterns, and updateContent builds
 * the quiz for the current pattern. Quiz buttons report events back through a callback that
 * updates the English text, the page, or restarts playback from the pattern start. While the video
 * plays, a scheduled executor posts SYNC_PATTERN every 50 ms to CaptionHandler, which pauses the
 * player when the current second equals some pattern's end second. CUR_CAPTION_POSITION is the
 * shared pattern index, and onPause records the study history and elapsed study time.
 */
package com.renbevo.speaking;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.gson.JsonObject;
import com.tsengvn.typekit.TypekitContextWrapper;
import com.renbevo.speaking.adapter.CaptionListAdapter;
import com.renbevo.speaking.custom.CustomEditText;
import com.renbevo.speaking.db.PatternDBManager;
import com.renbevo.speaking.db.StudyHistoryDBManager;
import com.renbevo.speaking.db.StudyTimeDBManager;
import com.renbevo.speaking.handler.AsyncCallBack;
import com.renbevo.speaking.manager.PatternQuizManager;
import com.renbevo.speaking.manager.ToastManager;
import com.renbevo.speaking.manager.TubeLoginManager;
import com.renbevo.speaking.model.CallBackEvent;
import com.renbevo.speaking.model.CaptionSentence;
import com.renbevo.speaking.model.Pattern;
import com.renbevo.speaking.model.PatternSentence;
import com.renbevo.speaking.model.StudyHistory;
import com.renbevo.speaking.model.User;
import com.renbevo.speaking.model.Video;
import com.renbevo.speaking.model.pattern.PatternQuizBtn;
import com.renbevo.speaking.model.pattern.PatternQuizWord;
import com.renbevo.speaking.utils.DateUtil;
import com.renbevo.speaking.utils.HttpUtil;
import com.renbevo.speaking.utils.JsonUtil;
import com.renbevo.speaking.utils.StringUtil;
import com.renbevo.speaking.utils.Utils;
import com.renbevo.speaking.youtube.CaptionHelper;
import com.renbevo.speaking.youtube.YouTubeFailureRecoveryActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PatternQuizActivity extends YouTubeFailureRecoveryActivity implements View.OnClickListener {

    /**
     * Bundle key under which CUR_VID is saved and restored across instance state.
     */
    private static final String KEY_CURRENTLY_SELECTED_ID = "KEY_CURRENTLY_SELECTED_ID";
    /**
     * Message codes for CaptionHandler; it acts on SYNC_PATTERN and sends every other code to its
     * default branch.
     */
    private static final int SELF_SPEAK_STOP = 1;
    private static final int SYNC_CAPTION = 0;
    private static final int SYNC_PATTERN = 2;
    private static int LAST_POSITION;

    LinearLayout patternQuizSelectBtn, bottomNavi;
    RelativeLayout dicPopupLayer;
    FrameLayout completeLayer;

    /**
     * Milliseconds between sync ticks. At 50 ms a whole playback second is seen by about twenty
     * ticks, so the end-second lookup in CaptionHandler still gets a match despite scheduling
     * jitter.
     */
    int CAPTION_SYNC_INTERVAL = 50;
    private CaptionHandler captionHandler;
    private YouTubePlayerView youTubePlayerView;
    ImageView closeBtn;
    TextView patternQuizKor;
    TextView patternQuizEng;

    TextView curPage;
    TextView maxPage;
    /**
     * 캡션 프로그래스 바
     */
    ProgressBar progressBar;

    /**
     * 진동
     */
    Vibrator vibrator;

    TextView playerTitle;
    private YouTubePlayer player;
    private MyPlaybackEventListener playbackEventListener;
    private MyPlayerStateChangeListener playerStateChangeListener;

    /**
     * Id of the video most recently handed to the player; saved in onSaveInstanceState and read
     * back in onRestoreInstanceState.
     */
    private String CUR_VID;
    /**
     * Index into patternList of the current pattern. It is shared by the navigation methods, the
     * quiz callback, the sync handler and saveLastStudyHistory.
     */
    private int CUR_CAPTION_POSITION = 0;
    /**
     * Set to patternList.size() once patterns are loaded; drives the progress bar maximum and the
     * completed status in the history.
     */
    private int CAPTION_SIZE = 0;
    /**
     * Replaced first by the intent extra in onCreate, then by the server's version in
     * AsyncPatternTask.
     */
    Video SEL_VIDEO = new Video();
    List<CaptionSentence> captionList;
    Map<Integer, CaptionSentence> captionMap;
    CaptionListAdapter captionListAdapter;
    ListView captionListView;

    /**
     * Patterns in parsed order. The two maps key the same sentences by start and end second; when
     * two patterns share a second, the later one in the list wins.
     */
    List<PatternSentence> patternList;
    Map<Integer, PatternSentence> patternMap;
    Map<Integer, PatternSentence> patternEndTimeMap;

    /**
     * Wall-clock time in ms taken at onResume; saveLastStudyHistory subtracts it to get the study
     * time.
     */
    long ELAPSED_TIME;

    /**
     * Basic study
     */
    BasicCaption basicCaption = new BasicCaption();
    static class BasicCaption {
        CustomEditText engCaptionTxt;
        TextView korCaptionTxt;
    }

    /**
     * 패턴 학습
     */
    PatternStudy patternStudy = new PatternStudy();
    /**
     * Holder whose naviSaveBtn is compared by identity in onClick.
     */
    static class PatternStudy {
        LinearLayout layout;
        ImageView naviSaveBtn;
    }

    /**
     * Shut down by stopCaptionSync and recreated by startCaptionSync, since a shut-down executor
     * rejects new tasks.
     */
    ScheduledExecutorService captionSyncExecutor = Executors.newSingleThreadScheduledExecutor();

    /**
     * 이전 VIEW 버튼
     */
    private Button prevBtn;
    /**
     * 다음 VIEW 버튼
     */
    private Button nextBtn;
    /**
     * Last event string from a quiz button; CaptionHandler resets "COMPLETE" back to "" when
     * playback reaches a pattern end.
     */
    String QUIZ_STATUS = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Typekit fonts apply to this activity's views.
        super.attachBaseContext(TypekitContextWrapper.wrap(newBase));
    }

    /**
     * Seeks to the start of the current pattern before playing. The quiz callback calls it with
     * null after a completed answer.
     */
    public void onStartVideo(View v) {
        curSentence();
        player.play();
    }

    /**
     * At index 0 prevSentence changes nothing, but updateContent still rebuilds the first quiz and
     * seeks to its start.
     */
    public void onPrevVideo(View v) {
        prevSentence();
        updateContent(CUR_CAPTION_POSITION);
        player.play();
    }

    /**
     * Past the last pattern, nextSentence keeps the index on the last one and schedules the
     * completion popup, so the last quiz is rebuilt here.
     */
    public void onNextVideo(View v) {
        nextSentence();
        updateContent(CUR_CAPTION_POSITION);
        player.play();
    }

    /**
     * Hides the completion layer and closes the activity; onCloseLayer below only hides it.
     */
    public void onCompleteStudy(View v) {
        completeLayer.setVisibility(View.GONE);
        finish();
    }

    public void onCloseLayer(View v) {
        completeLayer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
         // Saves the current pattern as a favourite, identified by video id, part and the index as
         // a string.
         if (v == patternStudy.naviSaveBtn) {
             PatternSentence sentence = patternList.get(CUR_CAPTION_POSITION);
             Pattern pattern = new Pattern(SEL_VIDEO.getId(), SEL_VIDEO.getPart(), String.valueOf(CUR_CAPTION_POSITION),
                                            SEL_VIDEO.getImage(), sentence.getMeaning(), sentence.getKorean(), sentence.getEnglish());
             PatternDBManager.insertOrUpdate(getApplicationContext(), pattern);
             Utils.makeToast(getApplicationContext(), "관심 패턴으로 저장하였습니다.");
        }
        else if (v == closeBtn) {
            finish();
        }
    }

    /**
     * 통화 상태가 바뀌면 캡션 동기화 중지
     */
    PhoneStateListener callStateListener;

    /**
     * Any call-state change shuts down the sync ticks. Pauses at pattern ends then stop until
     * onPlaying calls startCaptionSync again.
     */
    private void createTelephoneManager() {
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(
                Context.TELEPHONY_SERVICE));

        callStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                stopCaptionSync();
            }
        };

        // Unregistered in onDestroy by listening again with LISTEN_NONE.
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        // A failure anywhere in setup is only printed. Fields after the failing line stay unbound.
        try {
            setContentView(R.layout.pattern_quiz_player);

            youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
            youTubePlayerView.initialize(AppConfig.YOUTUBE_API_KEY, this);

            playerStateChangeListener = new MyPlayerStateChangeListener();
            playbackEventListener = new MyPlaybackEventListener();
            SEL_VIDEO = (Video) getIntent().getParcelableExtra("VIDEO");

            progressBar = (ProgressBar) findViewById(R.id.player_progressbar);
            // The same drawable is set again in curPattern after every progress change.
            Drawable drawable = getResources().getDrawable(R.drawable.custom_progressbar);
            progressBar.setProgressDrawable(drawable);

            closeBtn = (ImageView) findViewById(R.id.player_close);
            closeBtn.setOnClickListener(this);

            playerTitle = (TextView) findViewById(R.id.player_title);
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            captionHandler = new CaptionHandler();

            playerTitle.setText("패턴 퀴즈");

            bottomNavi = (LinearLayout) findViewById(R.id.pattern_quiz_player_navi);
            patternQuizKor = (TextView) findViewById(R.id.pattern_quiz_kor);
            patternQuizEng = (TextView) findViewById(R.id.pattern_quiz_eng);
            curPage = (TextView) findViewById(R.id.cur_page);
            maxPage = (TextView) findViewById(R.id.max_page);
            patternQuizSelectBtn = (LinearLayout) findViewById(R.id.pattern_quiz_select_btn);

            completeLayer = (FrameLayout) findViewById(R.id.pattern_quiz_complete_layer);
            completeLayer.setVisibility(View.GONE);

            createTelephoneManager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys captions by start second in insertion order; a later caption with the same start second
     * replaces the earlier one.
     */
    private Map<Integer, CaptionSentence> makeCaptionMap(final List<CaptionSentence> captionList) {
        Map<Integer, CaptionSentence> captionMap = new LinkedHashMap<Integer, CaptionSentence>();
        for (CaptionSentence c: captionList) {
            captionMap.put(c.getStartSecs(), c);
        }
        return captionMap;
    }

    private Map<Integer, PatternSentence> makePatternMap(final List<PatternSentence> patternList) {
        Map<Integer, PatternSentence> patternMap = new LinkedHashMap<Integer, PatternSentence>();
        for (PatternSentence c: patternList) {
            patternMap.put(c.getStartSecs(), c);
        }
        return patternMap;
    }

    /**
     * Keys patterns by end second. For example, a pattern ending at second 12 is found by
     * CaptionHandler on every tick whose current second is 12.
     */
    private Map<Integer, PatternSentence> makePatternEndTimeMap(final List<PatternSentence> patternList) {
        Map<Integer, PatternSentence> patternMap = new LinkedHashMap<Integer, PatternSentence>();
        for (PatternSentence c: patternList) {
            patternMap.put(c.getEndSecs(), c);
        }
        return patternMap;
    }

    /**
     * Keeps the player and attaches both listeners. On a fresh start it loads SEL_VIDEO; on a
     * restore it loads nothing here.
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        this.player = player;
        player.setPlayerStateChangeListener(playerStateChangeListener);
        player.setPlaybackEventListener(playbackEventListener);
        player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);

        if (!wasRestored) {
            // CUR_VID is still unset on a fresh start, so playVideoAtSelection goes on to load the
            // video.
            playVideoAtSelection(SEL_VIDEO.getId());
            CUR_VID = SEL_VIDEO.getId();
        }
    }

    /**
     * Called on AsyncPatternTask's background thread; any failure of the request is ignored.
     */
    public void updatePlayCnt(final String vid, String part) {
        try {
            String url = "http://api.example/svc/api/video/update/playcnt?id=" + vid + "&part=" + part;
            HttpUtil.request(url);
        }
        catch(Exception e) {
        }
    }

    /**
     * Shows the Korean sentence, clears the English answer, turns the English into quiz words,
     * pads them to full pages, builds the buttons, shows page 1 and seeks to the pattern start. An
     * index at or past the list size does nothing.
     */
    public void updateContent(int curPosition) {

        if (curPosition < patternList.size()) {

            PatternSentence pattern = patternList.get(curPosition);
            patternQuizKor.setText(pattern.getKorean());
            patternQuizEng.setText("");

            List<PatternQuizWord> patternWords = PatternQuizManager.parse(pattern.getEnglish());

            // 한 페이지(9칸) 단위로 빈 단어를 채움
            int maxPadding = (int) Math.ceil(patternWords.size()/9.0)*9;
            // Worked example: 11 words give ceil(11/9.0)=2 pages, so 18 slots and 7 blank words; 9
            // words need no padding.
            int totalPadding = maxPadding - patternWords.size();

            for (int i = 0; i < totalPadding; i++) {
                PatternQuizWord patternWord = new PatternQuizWord();
                patternWords.add(patternWord);
            }

            updatePatternQuizWords(patternQuizSelectBtn, patternWords);
            showQuizPage(1);

            curPattern();
        }
    }

    /**
     * Replaces all buttons in the container and lays them out three per row. Rows are tagged with
     * PatternQuizManager.getPage, called with 0 for the first row and 4, 7, 10 and so on for later
     * rows.
     */
    public void updatePatternQuizWords(LinearLayout containerView, List<PatternQuizWord> patternQuizWordList) {

        containerView.removeAllViews();

        LinearLayout lineLayout = new LinearLayout(this);
        lineLayout.setOrientation(LinearLayout.HORIZONTAL);
        lineLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        lineLayout.setTag(PatternQuizManager.getPage(0));

        int lineCount = 0;

        for (PatternQuizWord patternWord : patternQuizWordList) {

            // After every third button the finished row is attached and a new one started.
            if (lineCount > 0 && (lineCount % 3) == 0) {
                containerView.addView(lineLayout);

                lineLayout = new LinearLayout(this);
                lineLayout.setOrientation(LinearLayout.HORIZONTAL);
                lineLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                lineLayout.setTag(PatternQuizManager.getPage(lineCount + 1));
            }

            // Each button reports its events through this callback, which first stores the event
            // in QUIZ_STATUS.
            PatternQuizBtn v = new PatternQuizBtn(PatternQuizActivity.this, patternWord, new AsyncCallBack<CallBackEvent>() {
                @Override
                public void call(CallBackEvent e) {

                    PatternQuizWord patternWord = (PatternQuizWord) e.getData();
                    String event = (String) e.getEvent();
                    QUIZ_STATUS = event;

                    // On COMPLETE it appends the word, plays a sound, shows the success image and
                    // replays the pattern from its start. It then replaces the answer with the
                    // whole sentence, carets removed and the marked part coloured.
                    if (event.equals("COMPLETE")) {

                        patternQuizEng.setText(patternQuizEng.getText().toString() + patternWord.getOrgWord() + " ");
                        HttpUtil.playSound(getApplicationContext());
                        ToastManager.showImage(getApplicationContext(), R.drawable.pattern_quiz_success_toast, 1200, 500);

                        onStartVideo(null);

                        PatternSentence pattern = patternList.get(CUR_CAPTION_POSITION);
                        int startIndex = pattern.getEnglish().indexOf("^");
                        int endIndex = pattern.getEnglish().lastIndexOf("^");
                        // removing the first '^' moves the end one place back
                        if (endIndex > startIndex) endIndex--;

                        String patternEng = pattern.getEnglish().replaceAll("\\^", "");
                        Spannable spannableEng = new SpannableString(patternEng);
                        if (startIndex >= 0) {
                            spannableEng.setSpan(new ForegroundColorSpan(-249797), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        patternQuizEng.setText(spannableEng);
                    }
                    else if (event.equals("SUCCESS")) {
                        // SUCCESS appends the chosen word to the English answer and nothing more.
                        patternQuizEng.setText(patternQuizEng.getText().toString() + patternWord.getOrgWord() + " ");
                    }
                    else if (event.equals("NEXT_PAGE")) {
                        // NEXT_PAGE appends the word and shows the page after PatternQuizManager's
                        // current page.
                        patternQuizEng.setText(patternQuizEng.getText().toString() + patternWord.getOrgWord() + " ");
                        showQuizPage(PatternQuizManager.getCurPage() + 1);
                    }
                    else if (event.equals("FAIL")) {
                        // FAIL shows the failure image only; the answer text is left unchanged.
                        ToastManager.showImage(getApplicationContext(), R.drawable.pattern_quiz_fail_toast, 700, 250);
                    }
                }
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);

            v.setGravity(Gravity.CENTER);
            v.setLayoutParams(params);
            v.setVisibility(Button.VISIBLE);
            // Padding words have blank text. INVISIBLE still takes layout space, so a partly
            // filled row keeps three equal columns.
            if (StringUtil.isBlank(patternWord.getWord())) {
                v.setVisibility(Button.INVISIBLE);
           }
            lineLayout.addView(v);
            lineCount++;

            // The final row is attached once the last button is placed; an empty list attaches no
            // row.
            if (lineCount == patternQuizWordList.size()) {
                containerView.addView(lineLayout);
            }
        }
    }

    /**
     * Shows only the rows whose tag equals pageIdx and collapses the rest with GONE. Then it
     * updates the "current / max" page labels from PatternQuizManager.
     */
    public void showQuizPage(int pageIdx) {

        for (int i = 0; i < patternQuizSelectBtn.getChildCount(); i++) {
            LinearLayout lineLay = (LinearLayout) patternQuizSelectBtn.getChildAt(i);
            int tagIdx = (int) lineLay.getTag();

            if (tagIdx == pageIdx) {
                lineLay.setVisibility(LinearLayout.VISIBLE);
            }
            else {
                lineLay.setVisibility(LinearLayout.GONE);
            }
        }

        maxPage.setText(" / " + String.valueOf(PatternQuizManager.getMaxPage()));
        curPage.setText(String.valueOf(pageIdx));
    }

    @Override
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return youTubePlayerView;
    }

    /**
     * Returns without loading when the id matches CUR_VID or the player is not yet available.
     */
    private void playVideoAtSelection(String vid) {

        if (vid == CUR_VID || player == null) {
            return;
        }

        CUR_VID = vid;

        try {
            player.loadVideo(vid);
        } catch (Exception e) {
            Utils.log("ERROR CUE PLAY");
        }
    }

    /**
     * Each call adds another repeating task, first after 1 ms and then every 50 ms. The task only
     * posts a message, so the player work runs on the thread that owns captionHandler.
     */
    public void startCaptionSync() {

        Utils.log("#Start Caption Sync");

        if (captionSyncExecutor.isShutdown()) {
            captionSyncExecutor = Executors.newSingleThreadScheduledExecutor();
        }

        captionSyncExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                captionHandler.sendEmptyMessage(SYNC_PATTERN);
            }
        }, 1, CAPTION_SYNC_INTERVAL, TimeUnit.MILLISECONDS);
    }

    public void stopCaptionSync() {
        // shutdown cancels the periodic tasks. Messages already posted are still handled.
        captionSyncExecutor.shutdown();
    }

    public void nextSentence() {
        CUR_CAPTION_POSITION++;

        // Example: with 5 patterns and index 4, the index becomes 5, fails 4 < 5, and is set back
        // to 4.
        if (patternList.size()-1 < CUR_CAPTION_POSITION) {
            // past the last pattern: the popup shows and the last pattern stays current
            CUR_CAPTION_POSITION = patternList.size() - 1;
            new ShowPopupTask().execute();
        }
        else {
            curPattern();
        }
    }

    public void curSentence() {
        curPattern();
    }

    /**
     * Clamps the index to the last pattern, then seeks to that pattern's start and updates the
     * progress bar. For example, index 7 with 5 patterns becomes 4.
     */
    public void curPattern() {
        Utils.log("CUR POSITION:" + CUR_CAPTION_POSITION);
        CUR_CAPTION_POSITION = Math.min(CUR_CAPTION_POSITION, patternList.size()-1);

        if (CUR_CAPTION_POSITION < patternList.size()) {

            PatternSentence pattern = patternList.get(CUR_CAPTION_POSITION);
            seekToPlayer(pattern.getStartSecs());

            try {
                // Progress is the index, and the maximum is size-1. With 5 patterns, index 4 fills
                // the bar.
                progressBar.setProgress(CUR_CAPTION_POSITION);//set Progress
                Drawable drawable = getResources().getDrawable(R.drawable.custom_progressbar);
                progressBar.setProgressDrawable(drawable);
            } catch (Exception e) {
                ToastManager.showToast(PatternQuizActivity.this, "패턴에러 " + e.getMessage());
            }
        }
    }

    /**
     * At index 0 nothing moves and no seek happens.
     */
    public void prevSentence() {
        if (CUR_CAPTION_POSITION > 0) {
            CUR_CAPTION_POSITION--;
            curPattern();
        }
    }

    /**
     * Shows the English and Korean caption at the current index when captionList has entries.
     */
    public void syncBasicCaption() {
        if (captionList.size() > 0) {
            CaptionSentence caption = captionList.get(CUR_CAPTION_POSITION);

            basicCaption.engCaptionTxt.setText(caption.getEnglish());
            basicCaption.korCaptionTxt.setText(caption.getKorean());
        }
    }

    /**
     * Converts seconds to ms for the player, for example 12 to 12000. A failure, such as a
     * released player, is only printed.
     */
    public void seekToPlayer(int secs) {
        try {
            player.seekToMillis(secs*1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the sync ticks running only while the video plays: onPlaying starts them, and a pause
     * or stop shuts them down.
     */
    private final class MyPlaybackEventListener implements YouTubePlayer.PlaybackEventListener {

        String bufferingState = "";

        @Override
        public void onPlaying() {
            startCaptionSync();
        }

        @Override
        public void onBuffering(boolean b) {
            bufferingState = b ? "(BUFFERING)" : "";
        }

        @Override
        public void onStopped() {
            stopCaptionSync();
        }

        @Override
        public void onPaused() {
            try {
                stopCaptionSync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSeekTo(int i) {
            DateUtil.millisToSecs(player.getCurrentTimeMillis());
            Utils.log("# SEEK TO POSITION: " + CUR_CAPTION_POSITION);
        }
    }

    /**
     * Each finished load of a video triggers a fresh fetch of its patterns.
     */
    private final class MyPlayerStateChangeListener implements YouTubePlayer.PlayerStateChangeListener {

        @Override
        public void onLoading() {
        }

        @Override
        public void onLoaded(String s) {
            // Passes id and part, which AsyncPatternTask reads as params[0] and params[1].
            new AsyncPatternTask().execute(SEL_VIDEO.getId(), SEL_VIDEO.getPart());
        }

        @Override
        public void onAdStarted() {
        }

        /**
         * If patterns have not arrived yet, patternList is null and the exception is only printed.
         */
        @Override
        public void onVideoStarted() {
            try {
                Utils.log("#ON VIDEO STARTED");
                PatternSentence pattern = patternList.get(CUR_CAPTION_POSITION);
                seekToPlayer(pattern.getStartSecs());
                curPattern();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Reaching the end of the video shows the completion popup after ShowPopupTask's delay.
         */
        @Override
        public void onVideoEnded() {
            new ShowPopupTask().execute();
            Utils.log("# VIDEO END");
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason reason) {
            // After this disconnection the player is dropped, so the null checks elsewhere skip
            // player calls.
            if (reason == YouTubePlayer.ErrorReason.UNEXPECTED_SERVICE_DISCONNECTION) {
                player = null;
            }

            Utils.log("ERROR: " + reason);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
            outState.putString(KEY_CURRENTLY_SELECTED_ID, CUR_VID);
        } catch (Exception e) {
            Utils.log("ERROR: " + e);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        CUR_VID = savedInstanceState.getString(KEY_CURRENTLY_SELECTED_ID);
    }

    /**
     * Example for the status: with 10 patterns and index 9 it is "Y"; any other index gives "N".
     * With no patterns loaded, the maximum becomes -1 and the status "N".
     */
    public void saveLastStudyHistory() {
        // 학습이력 저장
        StudyHistory history = new StudyHistory();
        history.setVid(SEL_VIDEO.getId());
        history.setPart(SEL_VIDEO.getPart());
        history.setTitle(SEL_VIDEO.getTitle());
        history.setDuration(SEL_VIDEO.getDuration());
        history.setImage(SEL_VIDEO.getImage());
        history.setPosition(CUR_CAPTION_POSITION);
        history.setMaxPosition(CAPTION_SIZE-1);
        String status = ((CAPTION_SIZE-1) == CUR_CAPTION_POSITION) ? "Y" : "N";
        history.setStatus(status);
        StudyHistoryDBManager.updateLastDate(PatternQuizActivity.this, history);


        // 학습 시간
        long studyTime = System.currentTimeMillis() - ELAPSED_TIME;
        // Truncated to whole seconds, for example 95,400 ms gives 95.
        int studySecs = (int) (studyTime / 1000);
        StudyHistoryDBManager.registerStudyTime(this, history, studySecs);
        StudyTimeDBManager.insertOrUpdate(PatternQuizActivity.this, studySecs);

        // 서버 저장
        User user = TubeLoginManager.userInfo(getApplicationContext());
        // The server is told the study time only when a logged-in user is found.
        if (user != null) {
            new StudyTimeTask().execute(user.getId(), String.valueOf(studySecs), user.getLoginType());
        }
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();

            // Ticks are stopped before the history is saved. Any exception in this method is only
            // printed.
            stopCaptionSync();
            saveLastStudyHistory();

            if (player != null) {
                player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a new timing window on each resume, so each pause records only the time since the
        // last resume.
        ELAPSED_TIME = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops call-state callbacks before the sync and the player are released.
        if (callStateListener != null) ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        stopCaptionSync();
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        stopCaptionSync();
    }

    /**
     * Returns the parsed number, or the default for null or non-numeric text; "12" gives 12 and
     * "x" gives the default.
     */
    private static final int parseInt(String string, int defaultValue) {
        try {
            return string != null ? Integer.valueOf(string) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Worked example: 3,725,000 ms gives 3725 s, 62 min and 1 h, so "1:02:05"; 65,000 ms gives
     * "01:05" with the hour omitted.
     */
    private String formatTime(int millis) {
        int seconds = millis / 1000;
        int minutes = seconds / 60;
        int hours = minutes / 60;

        return (hours == 0 ? "" : hours + ":") + String
                .format("%02d:%02d", minutes % 60, seconds % 60);
    }


    /**
     * Created in onCreate, so its messages are handled on the main thread where the player is
     * used.
     */
    class CaptionHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case SYNC_PATTERN:
                    try {
                        if (player != null) {
                            int currentTime = DateUtil.millisToSecs(player.getCurrentTimeMillis(), 0);
                            // Set on every tick; onPause switches back to the default style.
                            player.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);

                            // 패턴 끝 시간에 도달하면 일시정지
                            if (patternEndTimeMap.containsKey(currentTime)) {
                                // Every tick inside the end second calls pause; the resulting
                                // onPaused then stops the ticks.
                                player.pause();

                                // Once playback reaches a pattern end, a finished quiz's COMPLETE
                                // status is cleared.
                                if (patternList.size()-1 >= CUR_CAPTION_POSITION) {
                                    if (QUIZ_STATUS.equals("COMPLETE")) {
                                        QUIZ_STATUS = "";
                                    }
                                }
                            }
                        }
                    } catch(Exception e) {
                        Utils.log("ERROR SYNC CAPTION:" + e);
                    }

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Fetches the video JSON by id and part in the background and bumps the play count.
     * onPostExecute then parses the patterns on the UI thread and shows the quiz.
     */
    private class AsyncPatternTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            final String vid = params[0];
            final String part = params[1];
            String url = "http://api.example/svc/api/video/" + vid + "/" + part;
            String resultTxt = HttpUtil.request(url);
            updatePlayCnt(vid, part);
            return resultTxt;
        }

        @Override
        protected void onPostExecute(String responseTxt) {
            super.onPreExecute();

            try {
                JsonObject videoObj = JsonUtil.convertJsonStrToJsonObj(responseTxt);
                // The server's video replaces the intent's copy, and later history and favourites
                // use it.
                SEL_VIDEO = JsonUtil.convertToCustomObject(videoObj, Video.class);

                patternList = CaptionHelper.parse(getApplication(), SEL_VIDEO.getPattern());
                patternMap = makePatternMap(patternList);
                patternEndTimeMap = makePatternEndTimeMap(patternList);
                CAPTION_SIZE = patternList.size();
                // Clamped to 0 so an empty pattern list still gives a valid maximum.
                progressBar.setMax(Math.max(CAPTION_SIZE-1, 0));

                // Shows the quiz at the kept index, which is 0 on the first load.
                updateContent(CUR_CAPTION_POSITION);

                // Playing triggers onPlaying, which starts the sync ticks.
                player.play();

            } catch (Exception e) {
                e.printStackTrace();
                Utils.makeToast(getApplicationContext(), "패턴 에러");
            }
        }
    }

    /**
     * Pauses on the UI thread, waits one second in the background, then shows the completion
     * layer.
     */
    private class ShowPopupTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            player.pause(); // on the UI thread
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String responseTxt) {
            super.onPreExecute();
            completeLayer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the user id, study seconds and login type; the response is ignored and failures are
     * swallowed.
     */
    private class StudyTimeTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            final String userId = params[0];
            final String time = params[1];
            final String loginType = params[2];

            try {
                String url = "http://api.example/svc/api/user/update/studytime?id=" + userId + "&time="+time+"&loginType=" + loginType;
                HttpUtil.request(url);
            } catch (Exception e) {
            }
            return "";
        }

        @Override
        protected void onPostExecute(String responseTxt) {
            super.onPreExecute();
        }
    }

}
