/*
 * Plays a lesson video in an embedded YouTube player and keeps a caption view or a pattern view in
 * step with playback, in one of two modes taken from the launching intent's "MODE" extra. onCreate
 * builds the views and starts a background fetch of the video record, whose caption or pattern
 * text is parsed into a list plus maps keyed by second. While the player is playing, a
 * single-thread scheduler posts a message every 50 ms to CaptionHandler on the main thread. The
 * handler reads the playback second and then moves the focused sentence, pauses for a
 * self-speaking turn, or shows the completion popup. CUR_CAPTION_POSITION is the shared index that
 * buttons, list taps, seeks and the sync handler all move, and onPause stores it together with the
 * time studied.
 */
package com.renbevo.speaking;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.renbevo.speaking.fragment.DictionaryFragment;
import com.renbevo.speaking.handler.AsyncCallBack;
import com.renbevo.speaking.manager.ToastManager;
import com.renbevo.speaking.manager.TubeLoginManager;
import com.renbevo.speaking.model.CallBackEvent;
import com.renbevo.speaking.model.CaptionSentence;
import com.renbevo.speaking.model.Pattern;
import com.renbevo.speaking.model.PatternSentence;
import com.renbevo.speaking.model.SelectedWord;
import com.renbevo.speaking.model.StudyHistory;
import com.renbevo.speaking.model.User;
import com.renbevo.speaking.model.Video;
import com.renbevo.speaking.utils.DateUtil;
import com.renbevo.speaking.utils.HttpUtil;
import com.renbevo.speaking.utils.JsonUtil;
import com.renbevo.speaking.utils.Utils;
import com.renbevo.speaking.youtube.CaptionHelper;
import com.renbevo.speaking.youtube.YouTubeFailureRecoveryActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Every button wired up in the make* methods reports to onClick here. The activity is also passed
 * to the player view's initialize call, so onInitializationSuccess runs once the player is ready.
 */
public class OriginStudyActivity extends YouTubeFailureRecoveryActivity implements View.OnClickListener {

    /**
     * Stays null until onInitializationSuccess runs, and goes back to null after an unexpected
     * service disconnection, so the handlers check it before use.
     */
    private YouTubePlayer player;
    private YouTubePlayerView youTubePlayerView;
    private Button prevBtn;
    private Button nextBtn;

    /**
     * Message codes sent to CaptionHandler; startCaptionSync sends SYNC_PATTERN in pattern mode
     * and SYNC_CAPTION otherwise.
     */
    private static final int SYNC_CAPTION       = 0;
    private static final int SELF_SPEAK_STOP    = 1;
    private static final int SYNC_PATTERN   = 2;

    private CaptionHandler captionHandler;
    private MyPlayerStateChangeListener playerStateChangeListener;
    private MyPlaybackEventListener playbackEventListener;

    private static final String KEY_CURRENTLY_SELECTED_ID = "KEY_CURRENTLY_SELECTED_ID";

    /**
     * Number of parsed sentences or patterns, set when a fetch completes; while it is 0,
     * saveLastStudyHistory records a max position of -1.
     */
    private  int CAPTION_SIZE = 0;

    /**
     * Timer period in milliseconds, so a one-second caption key is sampled about twenty times; the
     * position check in CaptionHandler keeps those repeats from acting twice.
     */
    int CAPTION_SYNC_INTERVAL   = 50;

    /**
     * Wall-clock milliseconds taken in onResume; onPause subtracts it to get the seconds studied
     * in that visit.
     */
    long ELAPSED_TIME;

    /**
     * Holds "BASIC" or "PATTERN", overwritten from the intent in onCreate; being static, its value
     * is shared by every instance of the activity.
     */
    static String STUDY_MODE = "BASIC";

    List<CaptionSentence>   captionList;
    List<PatternSentence>   patternList;


    /**
     * Keyed by start second, and patternEndTimeMap by end second; LinkedHashMap keeps list order,
     * and two sentences with the same second leave only the later one.
     */
    Map<Integer, CaptionSentence>   captionMap;
    Map<Integer, PatternSentence>   patternMap;
    Map<Integer, PatternSentence>   patternEndTimeMap;

    CaptionListAdapter      captionListAdapter;
    ListView                captionListView;

    LinearLayout            playerNavi;
    RelativeLayout          dicPopupLayer;

    ProgressBar progressBar;
    ImageView closeBtn;
    TextView   playerTitle;
    TextView   totalSentenceCnt;
    TextView   curSentenceIdx;

    Vibrator   vibrator;

    /**
     * A shut-down executor cannot take new work, so startCaptionSync creates a fresh one whenever
     * this one has been shut down.
     */
    ScheduledExecutorService captionSyncExecutor    = Executors.newSingleThreadScheduledExecutor();
    ScheduledExecutorService selfSpeakExecutor      = Executors.newSingleThreadScheduledExecutor();

    /**
     * Holders that group the views of each screen area; their fields are filled by the matching
     * make* methods in onCreate.
     */
    PlayerControl       controler     = new PlayerControl();
    BasicCaption        basicCaption  = new BasicCaption();
    SelfSpeak           selfSpeak     = new SelfSpeak();
    PatternStudy        patternStudy  = new PatternStudy();
    BasicStudy          basicStudy = new BasicStudy();
    /**
     * Id of the video handed to the player, written to and read back from the saved instance
     * state.
     */
    private String CUR_VID;
    /**
     * Index into captionList in basic mode or into patternList in pattern mode; every navigation
     * path moves this one value.
     */
    private int CUR_CAPTION_POSITION = 0;


    /**
     * Starts as the VIDEO extra and is replaced by the fetched record when AsyncCaptionTask or
     * AsyncPatternTask finishes.
     */
    Video SEL_VIDEO = new Video();

    /**
     * Caption index to resume at, from the LAST_POSITION extra; onVideoStarted jumps there in
     * basic mode only when it is above 0.
     */
    private static int LAST_POSITION;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before it is attached, so resources the activity looks up
        // later go through the wrapper.
        super.attachBaseContext(TypekitContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View view) {

        // Each navigation branch first stops self-speaking so the navigation bar hides and the
        // list leaves its self-speak state, then moves the index and resumes playback.
        if( view == prevBtn ) {
            stopSelfSpeak();
            prevSentence();
            player.play();

        } else if( view == nextBtn ) {
            stopSelfSpeak();
            nextSentence();
            player.play();
        } else if( view == controler.engBtn ) {
            toggleEngCaption();
        } else if( view == dicPopupLayer ) {
            dicPopupLayer.setVisibility(View.GONE);
        } else if( view == controler.korBtn ) {
            toggleKorCaption();
        } else if( view == selfSpeak.naviNextBtn    || view == patternStudy.naviNextBtn ) {
            stopSelfSpeak();
            nextSentence();
            player.play();
        } else if( view == selfSpeak.naviPrevBtn    || view == patternStudy.naviPrevBtn ) {
            stopSelfSpeak();
            prevSentence();
            player.play();
        } else if( view == selfSpeak.naviRepeatBtn  || view == patternStudy.naviRepeatBtn ) {
            stopSelfSpeak();
            curSentence();
            player.play();
        } else if( view == patternStudy.naviSaveBtn ) {
            // Saves the current pattern keyed by video id, part and the index as text, so saving
            // the same pattern again goes through insertOrUpdate rather than adding a duplicate
            // entry.
            PatternSentence sentence = patternList.get(CUR_CAPTION_POSITION);
            Pattern pattern = new Pattern(SEL_VIDEO.getId(), SEL_VIDEO.getPart(),
                    String.valueOf(CUR_CAPTION_POSITION), SEL_VIDEO.getImage(), sentence.getMeaning(),
                    sentence.getKorean(), sentence.getEnglish());
            PatternDBManager.insertOrUpdate(getApplicationContext(), pattern);
            Utils.makeToast(getApplicationContext(), "관심 패턴으로 저장하였습니다.");

        } else if( view == controler.selfSpeakOff ) {
            // The "off" image turns self-speak mode on: player controls are hidden, the two toggle
            // images swap, and ON_SELF_SPEAK makes CaptionHandler pause at each new sentence.
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
            controler.selfSpeakOn.setVisibility(View.VISIBLE);
            controler.selfSpeakOff.setVisibility(View.GONE);
            controler.ON_SELF_SPEAK = true;
        } else if( view == controler.selfSpeakOn ) {
            // Turning self-speak off restores the default player controls and ends any self-speak
            // turn that is showing.
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
            controler.selfSpeakOn.setVisibility(View.GONE);
            controler.selfSpeakOff.setVisibility(View.VISIBLE);
            controler.ON_SELF_SPEAK = false;
            stopSelfSpeak();
        } else if( view == controler.scriptOff ) {
            // The script toggle switches between the single-sentence caption view and the full
            // caption list.
            controler.scriptOff.setVisibility(View.GONE);
            controler.scriptOn.setVisibility(View.VISIBLE);
            basicCaption.basicCaptionView.setVisibility(View.GONE);
            captionListView.setVisibility(View.VISIBLE);
        } else if( view == controler.scriptOn ) {
            controler.scriptOff.setVisibility(View.VISIBLE);
            controler.scriptOn.setVisibility(View.GONE);
            basicCaption.basicCaptionView.setVisibility(View.VISIBLE);
            captionListView.setVisibility(View.GONE);
        } else if( view == patternStudy.closeBtn ) {
            patternStudy.completeLayer.setVisibility(View.GONE);
        } else if( view == patternStudy.okBtn ) {
            // Confirming the pattern popup only closes the activity.
            patternStudy.okBtn.setBackgroundResource(R.drawable.popup_pattern_ok_press_btn);
            patternStudy.completeLayer.setVisibility(View.GONE);
            finish();
        } else if( view == basicStudy.closeBtn ) {
            basicStudy.completeLayer.setVisibility(View.GONE);
        } else if( view == basicStudy.okBtn ) {
            // Confirming the basic popup finishes this screen and starts the same intent again
            // with MODE set to PATTERN, so the same VIDEO extra opens in pattern mode.
            basicStudy.okBtn.setBackgroundResource(R.drawable.popup_basic_ok_press_btn);
            basicStudy.completeLayer.setVisibility(View.GONE);
            finish();
            Intent intent = getIntent();
            intent.putExtra("MODE", "PATTERN");
            startActivity(intent);
        } else if( view == closeBtn ) {
            finish();
        }
    }

    /**
     * Which way it toggles follows the current visibility of the single Korean caption, while the
     * list adapter is flipped as well. The small icon is chosen while self-speak mode is on and
     * the big one otherwise, and ON_KR_CAP is stored so that adjustController redraws the matching
     * icon later.
     */
    private void toggleKorCaption() {
        captionListAdapter.toggleKorCaption();

        if( basicCaption.korCaptionTxt.getVisibility() == View.VISIBLE ) {
            basicCaption.korCaptionTxt.setVisibility(View.GONE);

            if( controler.ON_SELF_SPEAK ) {
                controler.korBtn.setBackgroundResource(R.drawable.kr_cap_off);
            } else {
                controler.korBtn.setBackgroundResource(R.drawable.kr_cap_off_big);
            }
            controler.ON_KR_CAP = false;
        } else {
            basicCaption.korCaptionTxt.setVisibility(View.VISIBLE);

            if( controler.ON_SELF_SPEAK ) {
                controler.korBtn.setBackgroundResource(R.drawable.kr_cap_on);
            } else {
                controler.korBtn.setBackgroundResource(R.drawable.kr_cap_on_big);
            }
            controler.ON_KR_CAP = true;
        }
    }

    /**
     * Same scheme as toggleKorCaption for the English caption, with ON_EN_CAP recording the new
     * state for adjustController.
     */
    private void toggleEngCaption() {
         captionListAdapter.toggleEngCaption();

        if( basicCaption.engCaptionTxt.getVisibility() == View.VISIBLE ) {
            basicCaption.engCaptionTxt.setVisibility(View.GONE);
            if( controler.ON_SELF_SPEAK ) {
                controler.engBtn.setBackgroundResource(R.drawable.en_cap_off);
            } else {
                controler.engBtn.setBackgroundResource(R.drawable.en_cap_off_big);
            }
            controler.ON_EN_CAP = false;
        } else {
            basicCaption.engCaptionTxt.setVisibility(View.VISIBLE);
            if( controler.ON_SELF_SPEAK ) {
                controler.engBtn.setBackgroundResource(R.drawable.en_cap_on);
            } else {
                controler.engBtn.setBackgroundResource(R.drawable.en_cap_on_big);
            }
            controler.ON_EN_CAP = true;
        }
    }

    /**
     * Kept so that onDestroy can unregister the same listener with LISTEN_NONE.
     */
    PhoneStateListener callStateListener;

    private void createTelephoneManager() {
        TelephonyManager telephonyManager =(TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        // Every reported call-state change, a return to idle included, stops the sync timer and
        // any self-speak turn; it does not pause the player itself.
        telephonyManager.listen(callStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                stopCaptionSync();
                stopSelfSpeak();
            }
        }, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Player initialization starts first and prev/next stay disabled until it succeeds. The
     * caption, controller and self-speak views are built in both modes because stopSelfSpeak and
     * adjustController use them in either mode. Any exception is printed and leaves the screen
     * only partly built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.player);

            youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
            youTubePlayerView.initialize(AppConfig.YOUTUBE_API_KEY, this);
            prevBtn = (Button) findViewById(R.id.prev_btn);
            nextBtn = (Button) findViewById(R.id.next_btn);
            prevBtn.setOnClickListener(this);
            nextBtn.setOnClickListener(this);

            playerStateChangeListener = new MyPlayerStateChangeListener();
            playbackEventListener = new MyPlaybackEventListener();

            setControlsEnabled(false);

            SEL_VIDEO = getIntent().getParcelableExtra("VIDEO");
            STUDY_MODE = getIntent().getExtras().getString("MODE");


            // Pattern mode starts from the pattern chosen on the calling screen instead of index
            // 0.
            if( STUDY_MODE.equals("PATTERN") ) {
                CUR_CAPTION_POSITION = getIntent().getExtras().getInt("SEL_PATTERN_POSITION");
            }

            // NumberUtils.toInt yields 0 for a missing or non-numeric value, so a bad extra simply
            // means no resume jump.
            try {
                LAST_POSITION = NumberUtils.toInt(getIntent().getExtras().getString("LAST_POSITION"));
            } catch (Exception e) {
            }

            progressBar = (ProgressBar) findViewById(R.id.player_progressbar);
            // The progress drawable is set here and set again after each progress update in
            // curPattern and focusCurSentence.
            Drawable draw = getResources().getDrawable(R.drawable.custom_progressbar);
            progressBar.setProgressDrawable(draw);

            closeBtn = (ImageView) findViewById(R.id.player_close);
            closeBtn.setOnClickListener(this);

            dicPopupLayer = (RelativeLayout) findViewById(R.id.webview_popup_layer);
            dicPopupLayer.setOnClickListener(this);

            playerTitle = (TextView) findViewById(R.id.player_title);

            makeBasicCaption();
            makeControler();
            makeSelfSpeaker();

            vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);

            captionHandler = new CaptionHandler();

            // Pattern mode hides the controller bar and builds the pattern views. Basic mode
            // builds the completion popup and the caption list. Each branch then fetches the video
            // record; captionListView is assigned only in basic mode.
            if( STUDY_MODE.equals("PATTERN") ) {
                playerTitle.setText("패턴 학습");
                makePatternStudy();
                controler.layout.setVisibility(View.GONE);
                new AsyncPatternTask().execute(new String[]{SEL_VIDEO.getId(), SEL_VIDEO.getPart()});
            } else {
                makeBasicStudy();
                playerTitle.setText("기본 학습");
                captionListView = (ListView) findViewById(R.id.caption_list);
                new AsyncCaptionTask().execute(new String[]{SEL_VIDEO.getId(), SEL_VIDEO.getPart()});
            }

            // In basic mode the navigation bar stays hidden until startSelfSpeak shows it, while
            // pattern mode shows it from the start.
            playerNavi = (LinearLayout) findViewById(R.id.player_speak_navi);
            if( STUDY_MODE.equals("BASIC") ) {
                playerNavi.setVisibility(View.GONE);
            } else {
                playerNavi.setVisibility(View.VISIBLE);
            }

            createTelephoneManager();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 기본학습 종료 팝업.
     */
    private void makeBasicStudy() {
        // Starts hidden; ShowPopupTask shows it at the end of the video or at an "end" caption.
        basicStudy.completeLayer = (FrameLayout) findViewById(R.id.basic_complete_layer);
        basicStudy.completeLayer.setVisibility(View.GONE);

        basicStudy.okBtn    = (ImageView) findViewById(R.id.popup_basic_ok_btn);
        basicStudy.okBtn.setOnClickListener(this);
        basicStudy.closeBtn = (ImageView) findViewById(R.id.popup_basic_close_btn);
        basicStudy.closeBtn.setOnClickListener(this);
    }

    private void makePatternStudy() {
        // The English pattern field is an EditText because curPattern fills it with a Spannable
        // that carries the highlight.
        patternStudy.layout     = (LinearLayout) findViewById(R.id.pattern_view);
        patternStudy.engTxt     = (EditText) findViewById(R.id.pattern_eng);
        patternStudy.korTxt     = (TextView) findViewById(R.id.pattern_kor);
        patternStudy.meaning    = (TextView) findViewById(R.id.pattern_meaning);
        patternStudy.study      = (TextView) findViewById(R.id.pattern_study);
        patternStudy.layout.setVisibility(View.VISIBLE);
        patternStudy.naviRepeatBtn = ((ImageView)findViewById(R.id.pattern_repeat_btn));
        patternStudy.naviRepeatBtn.setOnClickListener(this);
        patternStudy.naviNextBtn = ((ImageView)findViewById(R.id.pattern_next_btn));
        patternStudy.naviNextBtn.setOnClickListener(this);
        patternStudy.naviPrevBtn = ((ImageView)findViewById(R.id.pattern_prev_btn));
        patternStudy.naviPrevBtn.setOnClickListener(this);
        patternStudy.naviSaveBtn = (ImageView) findViewById(R.id.pattern_save_btn);
        patternStudy.naviSaveBtn.setOnClickListener(this);
        patternStudy.completeLayer = (FrameLayout) findViewById(R.id.pattern_complete_layer);
        patternStudy.completeLayer.setVisibility(View.GONE);

        patternStudy.okBtn    = (ImageView) findViewById(R.id.popup_pattern_ok_btn);
        patternStudy.okBtn.setOnClickListener(this);
        patternStudy.closeBtn = (ImageView) findViewById(R.id.popup_pattern_close_btn);
        patternStudy.closeBtn.setOnClickListener(this);
    }

    private void makeSelfSpeaker() {
        // The self-speak navigation buttons share the click branches of the pattern navigation
        // buttons in onClick.
        selfSpeak.naviNextBtn = (ImageView) findViewById(R.id.navi_next_btn);
        selfSpeak.naviNextBtn.setOnClickListener(this);
        selfSpeak.naviPrevBtn = (ImageView) findViewById(R.id.navi_prev_btn);
        selfSpeak.naviPrevBtn.setOnClickListener(this);
        selfSpeak.naviRepeatBtn = (ImageView) findViewById(R.id.navi_repeat_btn);
        selfSpeak.naviRepeatBtn.setOnClickListener(this);
    }

    private void makeBasicCaption() {
        basicCaption.basicCaptionView = (LinearLayout) findViewById(R.id.basic_caption_view);
        // The English caption raises callback events, and a "click" event carries the tapped
        // SelectedWord, which goes to the dictionary popup.
        basicCaption.engCaptionTxt = (CustomEditText) findViewById(R.id.basic_caption_eng);
        basicCaption.engCaptionTxt.setCallbackEvent(new AsyncCallBack<CallBackEvent>() {
            @Override
            public void call(CallBackEvent result) {
                if( result.getEvent().equals("click")) {
                    SelectedWord word = (SelectedWord) result.getData();
                    queryDictionary(word.getWord());
                }
            }
        });
        basicCaption.korCaptionTxt = (TextView) findViewById(R.id.basic_caption_kor);
    }

    /**
     * The 20 ms vibration happens only for a non-empty word, but the dictionary fragment is
     * swapped in either way. The fragment reports "showDictionary" or "hideDictionary" through the
     * callback, which toggles the popup layer; tapping the layer also hides it through onClick.
     */
    public void queryDictionary(String word) {
        if( word != null && !word.isEmpty() ) {
            vibrator.vibrate(20L);
        }
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.webview_popup_layer, DictionaryFragment.newInstance(this, word, new AsyncCallBack<String>() {
            @Override
            public void call(String result) {
                if( result.equals("showDictionary") ) {
                    showDictionary();
                } else if( result.equals("hideDictionary") ) {
                    hideDictionary();
                }
            }
        }));
        ft.commit();
    }

    public void hideDictionary() {
        dicPopupLayer.setVisibility(View.GONE);
    }

    public void showDictionary() {
        dicPopupLayer.setVisibility(View.VISIBLE);
    }

    private void makeControler() {
        // Every control image gets this activity as its listener except repeatTxt, which
        // adjustController only redraws.
        controler.layout    = (LinearLayout) findViewById(R.id.player_control);
        controler.selfSpeakOn   = (ImageView) findViewById(R.id.self_speak_on);
        controler.selfSpeakOn.setOnClickListener(this);
        controler.selfSpeakOff = (ImageView) findViewById(R.id.self_speak_off);
        controler.selfSpeakOff.setOnClickListener(this);
        controler.engBtn    = (ImageView) findViewById(R.id.eng_btn);
        controler.engBtn.setOnClickListener(this);
        controler.korBtn    = (ImageView) findViewById(R.id.kor_btn);
        controler.korBtn.setOnClickListener(this);
        controler.scriptOff = (ImageView) findViewById(R.id.toggle_script_off);
        controler.scriptOff.setOnClickListener(this);
        controler.scriptOn  = (ImageView) findViewById(R.id.toggle_script_on);
        controler.scriptOn.setOnClickListener(this);
        controler.repeatTxt = (ImageView) findViewById(R.id.repeat_speak_txt);
    }



    /**
     * ON_SELF_SPEAK is read by CaptionHandler and the caption toggles, while ON_KR_CAP and
     * ON_EN_CAP start true, are flipped by the toggles, and pick icons in adjustController.
     */
    static class PlayerControl {
        LinearLayout layout;
        ImageView selfSpeakOn;
        ImageView selfSpeakOff;
        boolean   ON_SELF_SPEAK = false;
        ImageView korBtn;
        ImageView engBtn;
        ImageView scriptOff;
        ImageView scriptOn;
        ImageView repeatTxt;
        boolean   ON_KR_CAP     = true;
        boolean   ON_EN_CAP     = true;
    }

    static class BasicCaption {
        boolean ON_BASIC_CAPTION = true;
        LinearLayout basicCaptionView;
        CustomEditText engCaptionTxt;
        TextView       korCaptionTxt;
    }

    static class SelfSpeak {
        ImageView naviNextBtn;
        ImageView naviPrevBtn;
        ImageView naviRepeatBtn;
    }

    /**
     * Views for pattern mode, filled by makePatternStudy; the navigation buttons share their
     * onClick branches with the self-speak ones.
     */
    static class PatternStudy {
        LinearLayout layout;
        EditText engTxt;
        TextView korTxt;
        TextView meaning;
        TextView study;

        /**
         * Navigation
         */
        ImageView naviRepeatBtn;
        ImageView naviNextBtn;
        ImageView naviPrevBtn;
        ImageView naviSaveBtn;

        FrameLayout completeLayer;
        ImageView okBtn;
        ImageView closeBtn;
    }

    /**
     * Completion popup for basic mode, filled by makeBasicStudy.
     */
    static class BasicStudy {
        FrameLayout completeLayer;
        ImageView okBtn;
        ImageView closeBtn;
    }

    /**
     * For sentences a, b and c starting at seconds 3, 7 and 7, the map is {3: a, 7: c}: the
     * repeated key keeps its first place but takes the later sentence.
     */
    private Map<Integer, CaptionSentence> makeCaptionMap(List<CaptionSentence> list) {
        Map<Integer, CaptionSentence> map = new LinkedHashMap<Integer, CaptionSentence>();
        for(CaptionSentence item : list) {
            map.put(item.getStartSecs(), item);
        }
        return map;
    }

    /**
     * Same construction for patterns, keyed by start second.
     */
    private Map<Integer,PatternSentence>  makePatternMap(List<PatternSentence> list) {
        Map<Integer, PatternSentence> map = new LinkedHashMap<Integer, PatternSentence>();
        for(PatternSentence item : list) {
            map.put(item.getStartSecs(), item);
        }
        return map;
    }

    /**
     * Keyed by end second because the pattern sync pauses the video when the playback second
     * equals some pattern's end.
     */
    private Map<Integer,PatternSentence> makePatternEndTimeMap(List<PatternSentence> list) {
        Map<Integer, PatternSentence> map = new LinkedHashMap<Integer, PatternSentence>();
        for(PatternSentence item : list) {
            map.put(item.getEndSecs(), item);
        }
        return map;
    }

    /**
     * Listeners are attached before any load, so the load's own callbacks reach them, and
     * prev/next are enabled only once a player exists.
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        this.player = player;
        this.player.setPlayerStateChangeListener(playerStateChangeListener);
        this.player.setPlaybackEventListener(playbackEventListener);
        this.player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);

        // When the player reports a restored state it resumes on its own, so only a fresh start
        // loads the selected video.
        if( !wasRestored ) {
            playVideoAtSelection(SEL_VIDEO.getId());
            CUR_VID = SEL_VIDEO.getId();
        }
        setControlsEnabled(true);
    }

    /**
     * Called from the fetch tasks' background work, so the blocking request stays off the main
     * thread; any failure is ignored.
     */
    public void updatePlayCnt(String vid, String part) {
        try {
            String url = "http://lesson-host.example/svc/api/video/update/playcnt?id=" + vid +
                    "&part=" + part;
            HttpUtil.request(url);
        } catch(Exception e) {

        }
    }





    @Override
    public void setFinishOnTouchOutside(boolean finish) {
        super.setFinishOnTouchOutside(finish);
    }

    /**
     * Hands the player view to the base class as the provider it uses for initialization failures.
     */
    @Override
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return youTubePlayerView;
    }

    private void log(String msg) {
        Utils.log(msg);
    }

    /**
     * Skips loading when the id matches CUR_VID or the player is not ready. loadVideo, unlike
     * cueing, also starts playback, which leads to onPlaying and the sync timer.
     */
    private void playVideoAtSelection(String vid) {
        if( vid == CUR_VID ) return ;

        if (player == null) return;
        CUR_VID    = vid;
        try {
            player.loadVideo(vid);
        } catch(Exception e) {
            Utils.log("ERROR CUE PLAY");
        }
    }

    /**
     * The timer thread only posts message codes, so all player and view work happens on the main
     * thread where CaptionHandler was created. The first tick comes after 1 ms and the next ones
     * every CAPTION_SYNC_INTERVAL ms.
     */
    public void startCaptionSync() {
        if( captionSyncExecutor.isShutdown() ) {
            captionSyncExecutor = Executors.newSingleThreadScheduledExecutor();
        }
        captionSyncExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if( STUDY_MODE.equals("PATTERN") ) {
                    captionHandler.sendEmptyMessage(SYNC_PATTERN);
                } else {
                    captionHandler.sendEmptyMessage(SYNC_CAPTION);
                }
            }
        }, 1, CAPTION_SYNC_INTERVAL, TimeUnit.MILLISECONDS);
    }

    /**
     * After shutdown no new ticks run, but messages already posted may still be handled.
     */
    public void stopCaptionSync() {
        captionSyncExecutor.shutdown();
    }



    /**
     * Built in onCreate on the main thread, so it handles messages there; its three branches serve
     * basic sync, pattern sync and the end of a self-speak turn.
     */
    class CaptionHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if( msg.what == SYNC_CAPTION ) {
                try {
                    if( player == null ) return ;
                    // The playback time in seconds is matched exactly against caption start
                    // seconds, so a sentence is found only during the second in which it starts.
                    int curSecs = DateUtil.millisToSecs(player.getCurrentTimeMillis(), 0);

                    if( captionMap.containsKey(curSecs) ) {
                        CaptionSentence sentence = captionMap.get(curSecs);
                        int position = sentence.getPosition();

                        // Acts only on forward moves: with the index at 4, the tick that finds
                        // sentence 5 advances it, and later ticks in the same second find 5, which
                        // is not above 5, and do nothing. Backward seeks are handled in onSeekTo.
                        if( position > CUR_CAPTION_POSITION ) {

                            // A caption whose English text is "end" marks the end of the lesson
                            // and triggers the completion popup.
                            if( sentence.getEnglish().equalsIgnoreCase("end") ) {
                                player.pause();
                                stopCaptionSync();
                                new ShowPopupTask().execute(new String[] {});
                            } else {
                                // In self-speak mode the index is left alone. With the index at 4
                                // and sentence 5 starting, playback pauses at the end of sentence
                                // 4. Repeat replays 4 and next moves to 5.
                                if( controler.ON_SELF_SPEAK ) {
                                    player.pause();
                                    stopCaptionSync();
                                    startSelfSpeak();
                                } else {
                                    CUR_CAPTION_POSITION = position;
                                    focusCurSentence();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Utils.log("ERROR SYNC CAPTION:" + e);
                }
            }

            // The player is kept chromeless on every tick. When the playback second equals a
            // pattern's end second, the video pauses, and that pause fires onPaused, which stops
            // this timer.
            if( msg.what == SYNC_PATTERN ) {
                try {
                    if( player == null ) return ;

                    int curSecs = DateUtil.millisToSecs(player.getCurrentTimeMillis(), 0);

                    player.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);

                    if( patternEndTimeMap.containsKey(curSecs) ) {
                        player.pause();
                        // With 5 patterns, indices 0 through 4 open a self-speak turn.
                        if( patternList.size() - 1 >= CUR_CAPTION_POSITION ) {
                            startSelfSpeak();
                        }
                    }
                } catch (Exception e) {
                    Utils.log("ERROR SYNC CAPTION:" + e);
                }
            }


            // Ends the turn the same way the next button does: the navigation bar hides, the index
            // advances and playback resumes.
            if( msg.what == SELF_SPEAK_STOP ) {
                stopSelfSpeak();
                nextSentence();
                player.play();
            }
        }
    }

    /**
     * The caption icons are taken from ON_EN_CAP and ON_KR_CAP, so changing the size keeps each
     * caption's on/off look. "SMALL" is used when a basic-mode turn starts and any other value
     * gives the big set.
     */
    private void adjustController(String size) {
        int engBtn = 0;
        int korBtn = 0;
        int repeatBtn = 0;
        if( size.equals("SMALL") ) {
            engBtn = controler.ON_EN_CAP ? R.drawable.en_cap_on : R.drawable.en_cap_off;
            korBtn = controler.ON_KR_CAP ? R.drawable.kr_cap_on : R.drawable.kr_cap_off;
            repeatBtn = R.drawable.repeat_speak_txt;
            controler.scriptOff.setBackgroundResource(R.drawable.script_off);
            controler.scriptOn.setBackgroundResource(R.drawable.script_on);
            controler.selfSpeakOn.setBackgroundResource(R.drawable.self_speak_on);
            controler.selfSpeakOff.setBackgroundResource(R.drawable.self_speak_off);
        } else {
            engBtn = controler.ON_EN_CAP ? R.drawable.en_cap_on_big : R.drawable.en_cap_off_big;
            korBtn = controler.ON_KR_CAP ? R.drawable.kr_cap_on_big : R.drawable.kr_cap_off_big;
            repeatBtn = R.drawable.repeat_speak_txt_big;
            controler.scriptOff.setBackgroundResource(R.drawable.script_off_big);
            controler.scriptOn.setBackgroundResource(R.drawable.script_on_big);
            controler.selfSpeakOn.setBackgroundResource(R.drawable.self_speak_on_big);
            controler.selfSpeakOff.setBackgroundResource(R.drawable.self_speak_off_big);
        }
        controler.engBtn.setBackgroundResource(engBtn);
        controler.korBtn.setBackgroundResource(korBtn);
        controler.repeatTxt.setBackgroundResource(repeatBtn);
    }

    /**
     * Basic mode shrinks the controls first. Each mode passes its own value, 400 in basic and 250
     * in pattern, to Utils.showRepeatSpeakPopup. The navigation bar then appears and the player
     * controls are hidden for the turn.
     */
    public void startSelfSpeak() {


        if( STUDY_MODE.equals("BASIC") ) {
            adjustController("SMALL");
            Utils.showRepeatSpeakPopup(this, 400);
        } else {
            Utils.showRepeatSpeakPopup(this, 250);
        }

        playerNavi.setVisibility(View.VISIBLE);

        if( captionListAdapter != null ) { // none in pattern mode
            captionListAdapter.showSelfSpeak();
        }

        player.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
    }

    int SELF_SPEAK_INTERVAL = 3000;

    /**
     * Puts back the big controls and hides the navigation bar in both modes, so in pattern mode
     * the bar is shown again only at the next turn.
     */
    public void stopSelfSpeak() {

        adjustController("BIG");
        playerNavi.setVisibility(View.GONE);

        if( selfSpeakExecutor != null ) {
            selfSpeakExecutor.shutdown();
        }
        if( captionListAdapter != null ) {
            captionListAdapter.hideSelfSpeak();
        }
    }

    /**
     * In pattern mode with 5 patterns and the index at 4, the index becomes 5 and is pulled back
     * to 4 before the popup. In basic mode with 10 captions at index 9, it is clamped to 9 and the
     * player seeks to the last caption again. Reaching an "end" caption pauses playback and ends
     * sync and self-speaking.
     */
    public void nextSentence() {

        CUR_CAPTION_POSITION++;

        if( STUDY_MODE.equals("PATTERN") ) {
            if( patternList.size() - 1 < CUR_CAPTION_POSITION ) {
                // past the last pattern: the popup shows and the last pattern stays current
                CUR_CAPTION_POSITION = patternList.size() - 1;
                new ShowPopupTask().execute(new String[] {});
            } else {
                curPattern();
            }
        } else {
            CUR_CAPTION_POSITION = Math.min(CUR_CAPTION_POSITION, captionList.size()-1);
            if( CUR_CAPTION_POSITION < captionList.size() ) {
                CaptionSentence item = captionList.get(CUR_CAPTION_POSITION);
                seekToPlayer(item.getStartSecs());
                focusCurSentence();

                if( item.getEnglish().equalsIgnoreCase("end") ) {
                    player.pause();
                    stopCaptionSync();
                    stopSelfSpeak();
                }
            }
        }
    }

    /**
     * Seeks back to the start of the current sentence; in basic mode the resulting onSeekTo
     * recomputes the index from captionMap.
     */
    public void curSentence() {

        if( STUDY_MODE.equals("PATTERN") ) {
            curPattern();
        } else {
            CUR_CAPTION_POSITION = Math.min(CUR_CAPTION_POSITION, captionList.size()-1);
            if( CUR_CAPTION_POSITION < captionList.size() ) {
                CaptionSentence item = captionList.get(CUR_CAPTION_POSITION);
                seekToPlayer(item.getStartSecs());
                focusCurSentence();
            }
        }
    }

    public void curPattern() {
        CUR_CAPTION_POSITION = Math.min(CUR_CAPTION_POSITION, patternList.size()-1);
        if( CUR_CAPTION_POSITION < patternList.size() ) {
            PatternSentence item = patternList.get(CUR_CAPTION_POSITION);
            seekToPlayer(item.getStartSecs());
            try {
                int start = item.getEnglish().indexOf("^");
                int end = item.getEnglish().lastIndexOf("^");
                // removing the first '^' moves the end one place back
                if( end > start ) end--;
                String txt = item.getEnglish().replaceAll("\\^", "");
                Spannable WordtoSpan = new SpannableString(txt);
                if( start >= 0 ) {
                    WordtoSpan.setSpan(new ForegroundColorSpan(0xFFEE897D), start,
                            end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                patternStudy.engTxt.setText(WordtoSpan);
                patternStudy.korTxt.setText(item.getKorean());
                patternStudy.meaning.setText(item.getMeaning());
                patternStudy.study.setText(item.getInfo());
                Utils.log("------------------------------------------------");
                progressBar.setProgress(CUR_CAPTION_POSITION);
                Drawable draw = getResources().getDrawable(R.drawable.custom_progressbar);
                progressBar.setProgressDrawable(draw);
            } catch(Exception e) {
                ToastManager.showToast(this, "패턴에러 " + e.getMessage());
            }
        }
    }

    /**
     * Does nothing at index 0. The basic path indexes captionList without the clamp that
     * curSentence uses.
     */
    public void prevSentence() {

        if( CUR_CAPTION_POSITION > 0 ) {
            CUR_CAPTION_POSITION--;
            if( STUDY_MODE.equals("PATTERN") ) {
                curPattern();
            } else {
                seekToPlayer(captionList.get(CUR_CAPTION_POSITION).getStartSecs());
                focusCurSentence();
            }
        }
    }

    /**
     * Moves the adapter focus, scrolls the list, updates the progress bar and refreshes the single
     * caption view. Each caller reaches it only in basic mode, where the adapter and list view
     * exist.
     */
    public void focusCurSentence() {
        captionListAdapter.setFocus(CUR_CAPTION_POSITION);
        captionListAdapter.notifyDataSetChanged();
        captionListView.setSelection(CUR_CAPTION_POSITION);

        progressBar.setProgress(CUR_CAPTION_POSITION);
        Drawable draw = getResources().getDrawable(R.drawable.custom_progressbar);
        progressBar.setProgressDrawable(draw);
        syncBasicCaption();
    }

    /**
     * An empty list leaves the single caption view unchanged.
     */
    public void syncBasicCaption() {
         if( captionList.size() > 0 ) {
             CaptionSentence item = captionList.get(CUR_CAPTION_POSITION);
             basicCaption.engCaptionTxt.setText(item.getEnglish());
             basicCaption.korCaptionTxt.setText(item.getKorean());
         }
    }

    /**
     * A start of 12 seconds seeks to 12000 ms; a null player throws inside the try, and the
     * exception is only printed.
     */
    public void seekToPlayer(int startSecs) {
        try {
            player.seekToMillis(startSecs * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 3725000 ms gives 3725 s, 62 min and 1 h, so "1:02:05". 65000 ms has no hour part and gives
     * "01:05".
     */
    private String formatTime(int millis) {
        int seconds = millis / 1000;
        int minutes = seconds / 60;
        int hours = minutes / 60;

        return (hours == 0 ? "" : hours + ":") + String.format("%02d:%02d",
                minutes % 60, seconds % 60);
    }

    /**
     * Produces text such as "(01:05/03:20)" from the player's current position and the video's
     * duration.
     */
    private String getTimesText() {
        int currentTimeMillis = player.getCurrentTimeMillis();
        int durationMillis = player.getDurationMillis();
        return String.format("(%s/%s)", formatTime(currentTimeMillis),
                formatTime(durationMillis));
    }

    /**
     * Ties the sync timer to playback: it starts in onPlaying and stops on pause or stop, so ticks
     * run only while the video plays.
     */
    private final class MyPlaybackEventListener implements YouTubePlayer.PlaybackEventListener {

        String bufferingState = "";

        @Override
        public void onBuffering(boolean isBuffering) {
            // Records the buffering state only; nothing in this class reads it.
            bufferingState = isBuffering ? "(BUFFERING)" : "";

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
        public void onPlaying() {
            Utils.log("#onPlaying");
            startCaptionSync();
        }

        /**
         * Reads the player's current time rather than the callback argument. In basic mode the
         * index is recomputed from captionMap through CaptionHelper, so dragging the seek bar
         * moves the focus too.
         */
        @Override
        public void onSeekTo(int newPositionMillis) {
            int newPositionSecs = DateUtil.millisToSecs(player.getCurrentTimeMillis());

            if( ! STUDY_MODE.equals("PATTERN") ) {
                CUR_CAPTION_POSITION = CaptionHelper.getValidCaptionPosition(captionMap, newPositionSecs);
                focusCurSentence();
            }

            Utils.log("# SEEK TO POSITION: " + CUR_CAPTION_POSITION);

        }

        @Override
        public void onStopped() {
            stopCaptionSync();
        }
    }

    /**
     * Reacts to load, error, start and end of the video; the ad and loading callbacks do nothing.
     */
    private final class MyPlayerStateChangeListener implements YouTubePlayer.PlayerStateChangeListener {

        @Override
        public void onAdStarted() {
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason reason) {

            // Only an unexpected service disconnection drops the player and disables prev/next;
            // other error reasons are just logged.
            if (reason == YouTubePlayer.ErrorReason.UNEXPECTED_SERVICE_DISCONNECTION) {
                player = null;
                setControlsEnabled(false);
            }
            log("ERROR: " + reason);

        }

        @Override
        public void onLoaded(String videoId) {
            // In pattern mode each loaded video fetches the record again; that fetch re-parses the
            // patterns, shows the current one and reports one more play count.
            if ( STUDY_MODE.equals("PATTERN") ) {
                new AsyncPatternTask().execute(new String[] {SEL_VIDEO.getId(), SEL_VIDEO.getPart()});
            }
        }

        @Override
        public void onLoading() {
        }


        @Override
        public void onVideoEnded() {
            // Reaching the end of the video shows the completion popup for the current mode.
            new ShowPopupTask().execute(new String[] {});
            Utils.log("VIDEO_END");
        }


        /**
         * Needs the fetched list; if it is not set yet, the exception is caught and printed and no
         * jump happens. In basic mode a LAST_POSITION of 12 makes the index 12 and seeks to that
         * caption's start.
         */
        @Override
        public void onVideoStarted() {

            try {

                if( STUDY_MODE.equals("BASIC") ) {

                    if( LAST_POSITION > 0 ) {

                        CUR_CAPTION_POSITION = LAST_POSITION;
                        CaptionSentence item = captionList.get(CUR_CAPTION_POSITION);
                        seekToPlayer(item.getStartSecs());
                        focusCurSentence();

                    } else {
                        // For a part above 1, the player seeks to the current caption, index 0
                        // unless it was moved. In part 1 a first caption reading "start" is
                        // skipped, so playback begins at the second caption.
                        if( NumberUtils.toInt(SEL_VIDEO.getPart()) > 1 ) {

                            CaptionSentence item = captionList.get(CUR_CAPTION_POSITION);
                            seekToPlayer(item.getStartSecs());
                            focusCurSentence();

                        } else {

                                boolean isStartCaption = captionList.get(CUR_CAPTION_POSITION).getEnglish().trim().equalsIgnoreCase("start");
                                if (isStartCaption) {
                                    CUR_CAPTION_POSITION++;
                                    CaptionSentence item = captionList.get(CUR_CAPTION_POSITION);
                                    seekToPlayer(item.getStartSecs());
                                    focusCurSentence();
                                }

                        }
                    }
                } else {
                    // Pattern mode seeks to the chosen pattern and shows it; curPattern seeks to
                    // the same start again.
                    PatternSentence item = patternList.get(CUR_CAPTION_POSITION);
                    seekToPlayer(item.getStartSecs());
                    curPattern();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Only the video id is saved; onRestoreInstanceState puts it back into CUR_VID.
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        try {
            super.onSaveInstanceState(bundle);
            bundle.putString(KEY_CURRENTLY_SELECTED_ID, CUR_VID);
        } catch (Exception e) {
            Utils.log("ERROR: " + e);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        CUR_VID = bundle.getString(KEY_CURRENTLY_SELECTED_ID);
    }

    /**
     * Covers only the prev and next buttons; the other controls stay clickable before the player
     * is ready.
     */
    private void setControlsEnabled(boolean enabled) {
        prevBtn.setEnabled(enabled);
        nextBtn.setEnabled(enabled);
    }

    /**
     * "12" gives 12, while null or "abc" gives defaultValue.
     */
    private static final int parseInt(String intString, int defaultValue) {
        try {
            return intString != null ? Integer.valueOf(intString) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }


    /**
     * Completion is "Y" only at the last index: with 30 sentences, CAPTION_SIZE - 1 is 29, so
     * index 29 is "Y". Basic mode stores the position, pattern mode only the last date. Resuming
     * at t and pausing at t + 95400 ms records 95 s in both local stores, and the time is uploaded
     * when a user is logged in.
     */
    public void saveLastStudyHistory() {
        StudyHistory sh = new StudyHistory();
        sh.setVid(SEL_VIDEO.getId());
        sh.setPart(SEL_VIDEO.getPart());
        sh.setTitle(SEL_VIDEO.getTitle());
        sh.setDuration(SEL_VIDEO.getDuration());
        sh.setImage(SEL_VIDEO.getImage());
        sh.setPosition(CUR_CAPTION_POSITION);
        sh.setMaxPosition(CAPTION_SIZE - 1);
        sh.setStatus(CAPTION_SIZE - 1 == CUR_CAPTION_POSITION ? "Y" : "N");

        if( STUDY_MODE.equals("BASIC") ) {
            StudyHistoryDBManager.updatePositionAndLastDate(this, sh);
        } else {
            StudyHistoryDBManager.updateLastDate(this, sh);
        }

        int secs = (int)((System.currentTimeMillis() - ELAPSED_TIME) / 1000);

        StudyHistoryDBManager.registerStudyTime(this, sh, secs);
        StudyTimeDBManager.insertOrUpdate(this, secs);

        Utils.log("#SAVE STUDY HISTORY: " + secs);

        User user = TubeLoginManager.userInfo(getApplicationContext());
        if( user != null ) {
            new StudyTimeTask().execute(new String[] {user.getId(), String.valueOf(secs), user.getLoginType()});
        }
    }

    /**
     * The timers are stopped before saving so no sync tick changes the index while it is written;
     * any exception is printed and the pause goes on.
     */
    @Override
    protected void onPause() {
        Utils.log("#ON PAUSE");
        try {
            super.onPause();
            stopCaptionSync();
            stopSelfSpeak();

            saveLastStudyHistory();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each resume starts a new interval, so time spent while paused or in the background is not
     * counted.
     */
    @Override
    public void onResume() {
        super.onResume();
        ELAPSED_TIME = System.currentTimeMillis();
    }


    /**
     * Unregisters the call listener, stops both timers and releases the player if one is still
     * held.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (callStateListener != null) ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        stopCaptionSync();
        stopSelfSpeak();
        if( player != null ) {
            player.release();
        }
    }

    /**
     * super finishes the activity first; sync and self-speaking are then stopped so no tick keeps
     * acting on the closing screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        stopCaptionSync();
        stopSelfSpeak();
    }

    /**
     * Uploads the study seconds in the background; the result is always an empty string and is not
     * used.
     */
    private class StudyTimeTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String id = params[0];
            String time = params[1];
            String loginType = params[2];

            String res = "";
            try {
                String url = "http://lesson-host.example/svc/api/user/update/studytime?id=" + id + "&time=" + time +
                        "&loginType=" + loginType;
                HttpUtil.request(url);
            } catch (Exception e) {
            }
            return res;
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            super.onPreExecute();

        }


    }

    /**
     * Pauses the player, waits one second off the main thread, then shows the completion popup
     * that matches STUDY_MODE.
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
        protected void onPostExecute(String jsonStr) {
            super.onPreExecute();
            if( STUDY_MODE.equals("PATTERN") ) {
                patternStudy.completeLayer.setVisibility(View.VISIBLE);
            } else {
                basicStudy.completeLayer.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Fetches the video record off the main thread and reports a play count in the same background
     * step.
     */
    private class AsyncPatternTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String id = params[0];
            String part = params[1];

            String url = "http://lesson-host.example/svc/api/video/" + id + "/" + part ;
            String res = HttpUtil.request(url);
            updatePlayCnt(id, part);
            return res;
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            // Replaces SEL_VIDEO with the fetched record and parses its pattern text. Setting the
            // progress max to size - 1 lets the last 0-based index fill the bar: 8 patterns give a
            // max of 7, and an empty list gives 0. Any failure is printed and shown as a toast.
            super.onPreExecute();
            try {
                JsonObject jsObj = JsonUtil.convertJsonStrToJsonObj(jsonStr);
                SEL_VIDEO = JsonUtil.convertToCustomObject(jsObj, Video.class);
                patternList = CaptionHelper.parse(getApplication(), SEL_VIDEO.getPattern());
                patternMap  = makePatternMap(patternList);
                patternEndTimeMap = makePatternEndTimeMap(patternList);

                CAPTION_SIZE = patternList.size();

                progressBar.setMax(Math.max(CAPTION_SIZE-1, 0));
                Utils.log("LIST:" + patternList.size());

                curPattern();
            } catch (Exception e) {
                e.printStackTrace();
                Utils.makeToast(getApplicationContext(), "패턴 에러");
            }
        }


    }

    /**
     * Basic-mode counterpart of AsyncPatternTask, also reporting a play count while it fetches.
     */
    private class AsyncCaptionTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String id = params[0];
            String part = params[1];

            String url = "http://lesson-host.example/svc/api/video/" + id + "/" + part ;
            String res = HttpUtil.request(url);
            updatePlayCnt(id, part);
            return res;
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            // Parses the caption text and builds captionMap, which the sync handler and onSeekTo
            // read.
            super.onPreExecute();
            JsonObject jsObj = JsonUtil.convertJsonStrToJsonObj(jsonStr);
            SEL_VIDEO = JsonUtil.convertToCustomObject(jsObj, Video.class);
            captionList = CaptionHelper.parseFromStr(getApplicationContext(), SEL_VIDEO.getCaption());
            captionMap  = makeCaptionMap(captionList);

            // A "click" event opens the dictionary for the tapped word. A "select" event jumps to
            // the tapped sentence, resumes playback if self-speak mode is on, and then ends any
            // open self-speak turn.
            captionListAdapter = new CaptionListAdapter(OriginStudyActivity.this.getApplicationContext(),
                    captionList, new AsyncCallBack<CallBackEvent>() {
                        @Override
                        public void call(CallBackEvent result) {
                            String event = result.getEvent();
                            if( event.equals("click") ) {
                                SelectedWord word = (SelectedWord) result.getData();
                                queryDictionary(word.getWord());
                            } else if( event.equals("select") ) {
                                int pos = (Integer) result.getData();

                                CUR_CAPTION_POSITION = pos;

                                curSentence();

                                if( controler.ON_SELF_SPEAK ) {
                                    player.play();
                                }
                                stopSelfSpeak();
                            }
                        }
                    });
            captionListView.setAdapter(captionListAdapter);

            // Sets the progress max the same way as the pattern task, then fills the single
            // caption view with the sentence at the current index.
            CAPTION_SIZE = captionList.size();

            progressBar.setMax(Math.max(CAPTION_SIZE-1, 0));

            syncBasicCaption();

        }


    }





}
