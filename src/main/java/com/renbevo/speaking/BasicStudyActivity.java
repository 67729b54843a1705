/*
 * Plays a video with the YouTube player and steps the learner through it one sentence at a time,
 * in either a caption mode ("BASIC") or a pattern mode ("PATTERN") chosen by the launching intent.
 * On create, a background task downloads the video record, and its captions or patterns are parsed
 * into a list plus maps keyed by start or end second. While the video plays, a scheduled executor
 * posts a message every 50 ms to CaptionHandler on the UI thread, which compares the player's
 * current second with those maps to move the highlighted sentence or pause for self-speaking.
 * Navigation buttons, list taps and seek events all move the shared index CUR_CAPTION_POSITION and
 * seek the player. Pausing the activity stops syncing and saves progress and study time locally
 * and to the server.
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

public class BasicStudyActivity extends YouTubeFailureRecoveryActivity implements View.OnClickListener {

	/**
	 * Bundle key under which the loaded video id is saved and restored across instance-state
	 * changes.
	 */
	private static final String KEY_CURRENTLY_SELECTED_ID = "KEY_CURRENTLY_SELECTED_ID";

	/**
	 * Either "BASIC" or "PATTERN"; onCreate overwrites it from the intent's "MODE" extra, and
	 * being static it is shared by every instance of this activity in the process.
	 */
	static String STUDY_MODE = "BASIC";
	
	/**
	 * When true, reaching a sentence's self-speak point replays the same sentence instead of
	 * showing the repeat popup; static, so it persists across activity instances.
	 */
	static boolean REPEAT_MODE = false;
	
	/**
	 * Caption index to resume from, parsed from the "CONTINUE_STUDY_FROM_LAST_POSITION" extra; 0
	 * means play from the beginning (or from the current index for later parts).
	 */
	private static int LAST_POSITION = 0;

	/**
	 * Handler message codes: SYNC_CAPTION drives caption-mode syncing, SYNC_PATTERN drives
	 * pattern-mode syncing and SELF_SPEAK_STOP ends a self-speak pause and moves on.
	 */
	private static final int SYNC_CAPTION = 0;
	
	private static final int SYNC_PATTERN = 2;

	private static final int SELF_SPEAK_STOP = 1;
	
	/**
	 * Index of the current sentence, into captionList in caption mode or into patternList in
	 * pattern mode; every navigation method reads and writes it.
	 */
	private int CUR_CAPTION_POSITION = 0;
	
	/**
	 * Number of loaded captions or patterns; sets the progress bar maximum and decides whether
	 * saved history is marked complete.
	 */
	private int CAPTION_SIZE = 0;
	
	/**
	 * Id of the video currently loaded in the player, kept so the same id is not loaded twice and
	 * restored after a configuration change.
	 */
	private String CUR_VID;
	
	TextView totalSentenceCnt;
	TextView curSentenceIdx;
	TextView playerTitle;
	ListView captionListView;
	ProgressBar progressBar;
	CaptionListAdapter captionListAdapter;
	RelativeLayout dicPopupLayer;
	LinearLayout playerNavi;
	ImageView closeBtn; 
	Vibrator vibrator;
	
	/**
	 * Starts as the intent's parcelable, then is replaced by the full record parsed from the
	 * server response in the load tasks.
	 */
	Video SEL_VIDEO = new Video();
	List<CaptionSentence> captionList;
	/**
	 * Caption lookup by start second, built by makeCaptionMap; the sync handler tests the player's
	 * current second against these keys.
	 */
	Map<Integer, CaptionSentence> captionMap;
	
	List<PatternSentence> patternList;
	/**
	 * Pattern lookup by start second, alongside patternEndTimeMap keyed by end second; the
	 * end-time map is what pauses playback when a pattern finishes.
	 */
	Map<Integer, PatternSentence> patternMap;
	Map<Integer, PatternSentence> patternEndTimeMap;
	
	//플레이어 기본 네비게이션 버튼
	private Button prevBtn;
	private Button nextBtn;


	// 자막 동기화 핸들러
	private CaptionHandler captionHandler;
	
	private YouTubePlayerView youTubePlayerView;
	private YouTubePlayer player;

	/**
	 * Runs on the main thread because it is created in onCreate with the default looper, so the
	 * sync executor's background thread can post here and every player and view call still happens
	 * on the UI thread.
	 */
	class CaptionHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			// The executor fires every 50 ms, so the same second is seen about twenty times; the
			// "position > CUR_CAPTION_POSITION" test lets each caption act only once and only
			// while moving forward.
			if (msg.what == SYNC_CAPTION) {
				try {
					if (player != null) {
						int curTime = DateUtil.millisToSecs(player.getCurrentTimeMillis(), 0);
						if(captionMap.containsKey(curTime)){
							CaptionSentence curCap = captionMap.get(curTime);
							int position = curCap.getPosition();
							if(position > CUR_CAPTION_POSITION){
								// A caption whose English text is "end" marks the close of the
								// part: playback stops, syncing stops and the completion popup is
								// shown.
								if(curCap.getEnglish().equalsIgnoreCase("end")){
									
									player.pause();
									stopCaptionSync();
									new ShowPopupTask().execute();
								}else if(controler.ON_SELF_SPEAK){
									player.pause();
									stopCaptionSync();
									startSelfSpeak();
								}else{
									CUR_CAPTION_POSITION = position;
									focusCurSentence();
								}
							}
						}

					}
				} catch (Exception e) {
					log("ERROR SYNC CAPTION:" + e);
				}
			}
			//Pattern Sync
			if (msg.what == SYNC_PATTERN) {
				try {
					if (player != null) {
						int curTime = DateUtil.millisToSecs(player.getCurrentTimeMillis(), 0);
						player.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
						// Pattern mode acts on end times: when the current second equals a
						// pattern's end second, playback pauses so the learner can repeat that
						// pattern.
						if(patternEndTimeMap.containsKey(curTime)){
							player.pause();
							if(patternList.size()-1 >= CUR_CAPTION_POSITION) { //마지막 패턴까지 아닌경우
								startSelfSpeak();
							}
						}

					}
				} catch (Exception e) {
					log("ERROR SYNC CAPTION:" + e);
				}
			}

			// Ends a self-speak pause: restores the normal controls, advances one sentence and
			// resumes playback.
			if (msg.what == SELF_SPEAK_STOP) {
				stopSelfSpeak();
				nextSentence();
				player.play();
			}
		}
	}

	/**
	 * Shut down by stopCaptionSync, which by default cancels the periodic task, so
	 * startCaptionSync replaces it with a new executor when it finds it shut down.
	 */
	ScheduledExecutorService captionSyncExecutor = Executors.newSingleThreadScheduledExecutor();
	int SELF_SPEAK_INTERVAL = 3000;
	ScheduledExecutorService selfSpeakExecutor = Executors.newSingleThreadScheduledExecutor();
	int CAPTION_SYNC_INTERVAL = 50; //50msecs

	/**
	 * Wall-clock millis taken in onResume; saveLastStudyHistory subtracts it from the current time
	 * to get the seconds studied in this visit.
	 */
	long ELAPSED_TIME; //활동시간
	
	@Override
	protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the Typekit wrapper so the app's custom fonts apply to this
        // activity's views.
        super.attachBaseContext(TypekitContextWrapper.wrap(newBase));
    }

	/**
	 * One listener serves every clickable view; each branch compares the view by identity with the
	 * fields filled in by the make* setup methods.
	 */
	@Override
	public void onClick(View target) {
		// Previous, next and the two navigation bars all leave self-speak first, then move the
		// index, then resume playback so syncing restarts through onPlaying.
		if (target == prevBtn) {
			stopSelfSpeak();
			prevSentence();
			player.play();
		} 
		else if (target == nextBtn) {
			stopSelfSpeak();
			nextSentence();
			player.play();
		}
		else if (target == controler.engBtn) {
			toggleEngCaption();
		}
		else if (target == dicPopupLayer) {
			dicPopupLayer.setVisibility(View.GONE);
		}
		else if (target == controler.korBtn) {
			toggleKorCaption();
		}
		else if (target == selfSpeak.naviNextBtn || target == patternStudy.naviNextBtn) {
			stopSelfSpeak();
			nextSentence();
			player.play();
		}
		else if (target == selfSpeak.naviPrevBtn || target == patternStudy.naviPrevBtn) {
			stopSelfSpeak();
			prevSentence();
			player.play();
		}
		else if (target == selfSpeak.naviRepeatBtn || target == patternStudy.naviRepeatBtn) {
			// Toggling repeat off clicks the self-speak next button, which advances to the
			// following sentence; toggling it on replays the current sentence from its start.
			if(REPEAT_MODE) {
				REPEAT_MODE = false;
				selfSpeak.naviNextBtn.performClick();
			}else{
				REPEAT_MODE = true;
				Utils.makeToast(getApplicationContext(), "무한반복 모드 시작");
				curSentence();
				player.play();
			}
		}
		else if (target == patternStudy.naviSaveBtn) {
			// Saves the current pattern as a favourite, using the video id, part and the index as
			// text for its position.
			PatternSentence patternSentence = patternList.get(CUR_CAPTION_POSITION);
			Pattern pattern = new Pattern(SEL_VIDEO.getId(), SEL_VIDEO.getPart(), String.valueOf(CUR_CAPTION_POSITION), SEL_VIDEO.getImage(), patternSentence.getMeaning(), patternSentence.getKorean(), patternSentence.getEnglish());
			PatternDBManager.insertOrUpdate(getApplicationContext(), pattern);
			Utils.makeToast(getApplicationContext(), "관심 패턴으로 저장하였습니다.");
		}
		else if(target == controler.selfSpeakOff){
			player.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
			controler.selfSpeakOn.setVisibility(View.VISIBLE);
			controler.selfSpeakOff.setVisibility(View.GONE);
			controler.ON_SELF_SPEAK = true;
		}
		else if(target == controler.selfSpeakOn){
			player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
			
			controler.selfSpeakOn.setVisibility(View.GONE);
			controler.selfSpeakOff.setVisibility(View.VISIBLE);
			
			controler.ON_SELF_SPEAK = false;
			stopSelfSpeak();
		}
		else if(target == controler.scriptOff){

			controler.scriptOff.setVisibility(View.GONE);
			controler.scriptOn.setVisibility(View.VISIBLE);
			
			basicCaption.basicCaptionView.setVisibility(View.GONE);
			captionListView.setVisibility(View.VISIBLE);
		}
		else if(target == controler.scriptOn){

			controler.scriptOff.setVisibility(View.VISIBLE);
			controler.scriptOn.setVisibility(View.GONE);
			
			basicCaption.basicCaptionView.setVisibility(View.VISIBLE);
			captionListView.setVisibility(View.GONE);
			
		}
		else if(target == patternStudy.closeBtn){
			patternStudy.completeLayer.setVisibility(View.GONE);
		}
		else if(target == patternStudy.okBtn){
			patternStudy.okBtn.setBackgroundResource(R.drawable.popup_pattern_ok_press_btn);
			patternStudy.completeLayer.setVisibility(View.GONE);
			finish();
		}
		else if(target == basicStudy.closeBtn){
			basicStudy.completeLayer.setVisibility(View.GONE);
		}
		else if(target == basicStudy.okBtn){
			basicStudy.okBtn.setBackgroundResource(R.drawable.popup_basic_ok_press_btn);
			basicStudy.completeLayer.setVisibility(View.GONE);
			finish();
			
			//패턴 학습
			Intent intent = getIntent();
			intent.putExtra("MODE", "PATTERN");
			startActivity(intent);
			
		}else if(target == closeBtn){
			finish();
		}
	}

	/**
	 * The basic Korean caption's visibility decides the new state; the button icon is the small
	 * version in self-speak mode and the big one otherwise, matching adjustController.
	 */
	private void toggleKorCaption() {
		captionListAdapter.toggleKorCaption();
		
		if(basicCaption.korCaptionTxt.getVisibility()== View.VISIBLE){ //CaptionList		
			basicCaption.korCaptionTxt.setVisibility(View.GONE);
			
			if(controler.ON_SELF_SPEAK){
				controler.korBtn.setBackgroundResource(R.drawable.kr_cap_off);
			}else{
				controler.korBtn.setBackgroundResource(R.drawable.kr_cap_off_big);
			}
			
			controler.ON_KR_CAP = false;
			
		}else{
			basicCaption.korCaptionTxt.setVisibility(View.VISIBLE);
			
			if(controler.ON_SELF_SPEAK){
				controler.korBtn.setBackgroundResource(R.drawable.kr_cap_on);
			}else{
				controler.korBtn.setBackgroundResource(R.drawable.kr_cap_on_big);
			}
			
			controler.ON_KR_CAP = true;
		}
	}
	
	/**
	 * Same toggle as for Korean, for the English caption; ON_EN_CAP is kept so adjustController
	 * can redraw the right icon when the size changes.
	 */
	private void toggleEngCaption() {
		captionListAdapter.toggleEngCaption();
		if(basicCaption.engCaptionTxt.getVisibility()== View.VISIBLE){//Caption List
			basicCaption.engCaptionTxt.setVisibility(View.GONE);
			
			if(controler.ON_SELF_SPEAK){
				controler.engBtn.setBackgroundResource(R.drawable.en_cap_off);
			}else{
				controler.engBtn.setBackgroundResource(R.drawable.en_cap_off_big);
			}
			
			controler.ON_EN_CAP = false;
			
		}else{
			basicCaption.engCaptionTxt.setVisibility(View.VISIBLE);
			if(controler.ON_SELF_SPEAK){
				controler.engBtn.setBackgroundResource(R.drawable.en_cap_on);
			}else{
				controler.engBtn.setBackgroundResource(R.drawable.en_cap_on_big);
			}
			
			controler.ON_EN_CAP = true;
		}
	}

	PhoneStateListener callStateListener;

	/**
	 * Any call-state change stops caption syncing and self-speak so the lesson does not advance
	 * during a call; onDestroy unregisters this listener with LISTEN_NONE.
	 */
	private void createTelephoneManager() {

		TelephonyManager phoneManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		phoneManager.listen(callStateListener = new PhoneStateListener() {
			public void onCallStateChanged(int state, String incomingNumber) {
				super.onCallStateChanged(state, incomingNumber);
				stopCaptionSync();
				stopSelfSpeak();
			}
		}, PhoneStateListener.LISTEN_CALL_STATE);
	}
	
	/**
	 * Setup order matters: views must be found before setControlsEnabled and the make* methods use
	 * them, and the mode must be read from the intent before choosing which layout and load task
	 * to use. Every exception inside is caught and only printed.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {

            // 플레이어 설정
			setContentView(R.layout.player);
			youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
			youTubePlayerView.initialize(AppConfig.YOUTUBE_API_KEY, this);

			// 플레이어 기본 네비게이션 버튼 설정.
			prevBtn = (Button) findViewById(R.id.prev_btn);
			nextBtn = (Button) findViewById(R.id.next_btn);
			prevBtn.setOnClickListener(this);
			nextBtn.setOnClickListener(this);
	
			
			// 플레이어 상태 변화 리스너 클래스
			playerStateChangeListener = new MyPlayerStateChangeListener();
			playbackEventListener = new MyPlaybackEventListener();
	
			// 플레이어 기본 컨트롤러 비활성화
			setControlsEnabled(false);
			
			// Pattern mode starts at the pattern index passed by the caller instead of 0.
			SEL_VIDEO = getIntent().getParcelableExtra("VIDEO");
			STUDY_MODE = getIntent().getExtras().getString("MODE");
			
			//패턴 보기에서 패턴 설정으로 온경우 현재 위치 지정
			if(STUDY_MODE.equals("PATTERN")){
				CUR_CAPTION_POSITION = getIntent().getExtras().getInt("SEL_PATTERN_POSITION"); 
			}
			
			try {
				// NumberUtils.toInt returns 0 for a null or unparseable string, so a missing extra
				// means no resume position.
				LAST_POSITION = NumberUtils.toInt(getIntent().getExtras().getString("CONTINUE_STUDY_FROM_LAST_POSITION"));
			} catch (Exception e) {
			}
			
			//프로그래스바
			progressBar = (ProgressBar) findViewById(R.id.player_progressbar);
			Drawable customProgressbar = getResources().getDrawable(R.drawable.custom_progressbar);
			progressBar.setProgressDrawable(customProgressbar);
			
			//플레이어 닫기 버튼
			closeBtn = (ImageView) findViewById(R.id.player_close);
			closeBtn.setOnClickListener(this);
			
			//웹 뷰 팝업 닫기용 레이어
			dicPopupLayer = (RelativeLayout) findViewById(R.id.webview_popup_layer);
			dicPopupLayer.setOnClickListener(this);
			
			//플레이어 제목
			playerTitle = (TextView) findViewById(R.id.player_title);
			
	
			
			//기본컨트롤러 초기화
			makeBasicCaption();
			makeControler();
			makeSelfSpeaker();

			// 진동 서비스
			vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE); 

			
			//자막 핸들러 초기화
			captionHandler = new CaptionHandler();
			
			// Pattern mode hides the caption controller and loads patterns; caption mode finds the
			// caption list view and loads captions. captionListView is only looked up in caption
			// mode.
			if(STUDY_MODE.equals("PATTERN")){
				
				playerTitle.setText("패턴 학습");
				
				makePatternStudy();
				controler.layout.setVisibility(View.GONE);
				
				// 패턴 스트링 가져오기.
				new AsyncPatternTask().execute(
						SEL_VIDEO.getId(),
						SEL_VIDEO.getPart());

			}else{ // 자막 파싱 및 초기화
				
				makeBasicStudy();
				
				playerTitle.setText("기본 학습");
				captionListView = (ListView) findViewById(R.id.caption_list);
				// Caption 파싱
				new AsyncCaptionTask().execute(SEL_VIDEO.getId(), SEL_VIDEO.getPart());
			}
			
			//자체 스피킹 버튼
			playerNavi = (LinearLayout) findViewById(R.id.player_speak_navi);
			
			//패턴 학습모드에서만 자체 스피킹을 활성화.
			if(STUDY_MODE.equals("BASIC")){
				playerNavi.setVisibility(View.GONE);
			}else{
				playerNavi.setVisibility(View.VISIBLE);
			}
			
			//전화가 오면 자막중지 되도록 처리
			createTelephoneManager();
		
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 기본 학습 팝업 레이어 생성
	 * 
	 */
	private void makeBasicStudy(){
		
		basicStudy.completeLayer = (FrameLayout) findViewById(R.id.basic_complete_layer);
		basicStudy.completeLayer.setVisibility(View.GONE);
		basicStudy.okBtn = (ImageView) findViewById(R.id.popup_basic_ok_btn);
		basicStudy.okBtn.setOnClickListener(this);
		basicStudy.closeBtn = (ImageView) findViewById(R.id.popup_basic_close_btn);
		basicStudy.closeBtn.setOnClickListener(this);
		
	}
	
	
	/**
	 *  패턴 학습 레이아웃 생성
	 */
	private void makePatternStudy(){
		patternStudy.layout =(LinearLayout) findViewById(R.id.pattern_view);
		patternStudy.engTxt =(EditText) findViewById(R.id.pattern_eng);
		patternStudy.korTxt =(TextView) findViewById(R.id.pattern_kor);
		patternStudy.meaning =(TextView) findViewById(R.id.pattern_meaning);
		patternStudy.study =(TextView) findViewById(R.id.pattern_study);
		patternStudy.layout.setVisibility(View.VISIBLE);
		
		//네비게이션 설정 이벤트
		patternStudy.naviRepeatBtn = (ImageView) findViewById(R.id.pattern_repeat_btn);
		patternStudy.naviRepeatBtn.setOnClickListener(this);
		patternStudy.naviNextBtn = (ImageView) findViewById(R.id.pattern_next_btn);
		patternStudy.naviNextBtn.setOnClickListener(this);
		patternStudy.naviPrevBtn = (ImageView) findViewById(R.id.pattern_prev_btn);
		patternStudy.naviPrevBtn.setOnClickListener(this);
		patternStudy.naviSaveBtn = (ImageView) findViewById(R.id.pattern_save_btn);
		patternStudy.naviSaveBtn.setOnClickListener(this);
		
		
		patternStudy.completeLayer = (FrameLayout) findViewById(R.id.pattern_complete_layer);
		patternStudy.completeLayer.setVisibility(View.GONE);
		patternStudy.okBtn = (ImageView) findViewById(R.id.popup_pattern_ok_btn);
		patternStudy.okBtn.setOnClickListener(this);
		patternStudy.closeBtn = (ImageView) findViewById(R.id.popup_pattern_close_btn);
		patternStudy.closeBtn.setOnClickListener(this);
	}
	
	/**
	 *  자체스피킹 네비게이션 설정
	 */
	private void makeSelfSpeaker(){
		selfSpeak.naviNextBtn =(ImageView) findViewById(R.id.navi_next_btn);
		selfSpeak.naviNextBtn.setOnClickListener(this);
		selfSpeak.naviPrevBtn =(ImageView) findViewById(R.id.navi_prev_btn);
		selfSpeak.naviPrevBtn.setOnClickListener(this);
		selfSpeak.naviRepeatBtn =(ImageView) findViewById(R.id.navi_repeat_btn);
		selfSpeak.naviRepeatBtn.setOnClickListener(this);
	}
	
	/**
	 * 기본 자막 설정
	 * 
	 */
	private void makeBasicCaption(){
		basicCaption.basicCaptionView =(LinearLayout) findViewById(R.id.basic_caption_view);

		basicCaption.engCaptionTxt =(CustomEditText) findViewById(R.id.basic_caption_eng);
		//이벤트 설정
		basicCaption.engCaptionTxt.setCallbackEvent(new AsyncCallBack<CallBackEvent>() {
			@Override
			public void call(CallBackEvent callBackEvent) {
				String eventName = callBackEvent.getEvent();
				if(eventName.equals("click")){
					SelectedWord selectedWord = (SelectedWord) callBackEvent.getData();
					queryDictionary(selectedWord.getWord());
				}
			}
		});

		basicCaption.korCaptionTxt =(TextView) findViewById(R.id.basic_caption_kor);
	}
	
	/**
	 * Vibrates for 20 ms only when the word is non-empty, then replaces whatever fragment sits in
	 * the popup layer with a new dictionary fragment whose callback shows or hides that layer.
	 */
	public void queryDictionary(String word){

		//진동 발생
		if(word != null && !word.isEmpty()) {
			vibrator.vibrate(20); //20msecs
		}

		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.webview_popup_layer, DictionaryFragment.newInstance(BasicStudyActivity.this, word, new AsyncCallBack<String>() {
			@Override
			public void call(String method) {
				if(method.equals("showDictionary")){
					showDictionary();
				}else if(method.equals("hideDictionary")){
					hideDictionary();
				}
			}
		}));
		fragmentTransaction.commit();

	}

	/**
	 * 사전 레이어 가리기
	 */
	public void hideDictionary() {
		dicPopupLayer.setVisibility(View.GONE);
	}

	public void showDictionary() {
		dicPopupLayer.setVisibility(View.VISIBLE);
	}

	/**
	 * 셀프 스피킹 컨트롤러 설정
	 */
	private void makeControler(){
		
		controler.layout = (LinearLayout) findViewById(R.id.player_control);
		controler.selfSpeakOn = (ImageView) findViewById(R.id.self_speak_on);
		controler.selfSpeakOn.setOnClickListener(this);
		controler.selfSpeakOff = (ImageView) findViewById(R.id.self_speak_off);
		controler.selfSpeakOff.setOnClickListener(this);
		
		controler.engBtn = (ImageView) findViewById(R.id.eng_btn);
		controler.engBtn.setOnClickListener(this);

		controler.korBtn = (ImageView) findViewById(R.id.kor_btn);
		controler.korBtn.setOnClickListener(this);
		
		controler.scriptOff = (ImageView) findViewById(R.id.toggle_script_off);
		controler.scriptOff.setOnClickListener(this);

		controler.scriptOn = (ImageView) findViewById(R.id.toggle_script_on);
		controler.scriptOn.setOnClickListener(this);
		
		controler.repeatTxt = (ImageView) findViewById(R.id.repeat_speak_txt);
		
	}
	
	/**
	 * Keys each caption by its start second; if two captions start in the same second the later
	 * one replaces the earlier value, and LinkedHashMap keeps the key's first insertion order.
	 */
	private Map<Integer, CaptionSentence> makeCaptionMap(List<CaptionSentence> captions){
		Map<Integer, CaptionSentence> captionMap = new LinkedHashMap<Integer, CaptionSentence>();
		for (CaptionSentence caption : captions) {
			captionMap.put(caption.getStartSecs(), caption);
		}
		return captionMap;
	}
	
	private Map<Integer, PatternSentence> makePatternMap(List<PatternSentence> patterns){
		Map<Integer, PatternSentence> patternMap = new LinkedHashMap<Integer, PatternSentence>();
		for (PatternSentence pattern : patterns) {
			patternMap.put(pattern.getStartSecs(), pattern);
		}
		return patternMap;
	}

	/**
	 * Keyed by end second, so the pattern sync branch can pause exactly when a pattern's clip
	 * finishes.
	 */
	private Map<Integer, PatternSentence> makePatternEndTimeMap(List<PatternSentence> patterns){
		Map<Integer, PatternSentence> patternEndTimeMap = new LinkedHashMap<Integer, PatternSentence>();
		for (PatternSentence pattern : patterns) {
			patternEndTimeMap.put(pattern.getEndSecs(), pattern);
		}
		return patternEndTimeMap;
	}

	/**
	 * Keeps the player, attaches the listeners created in onCreate and loads the video only on a
	 * fresh start; on a restore the player already has it. Buttons are enabled only once a player
	 * exists.
	 */
	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider,
			YouTubePlayer player, boolean wasRestored) {
		this.player = player;
		player.setPlayerStateChangeListener(playerStateChangeListener);
		player.setPlaybackEventListener(playbackEventListener);
		player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);

		if (!wasRestored) {
			playVideoAtSelection(SEL_VIDEO.getId());
			CUR_VID = SEL_VIDEO.getId();
		}
		
		// 컨트롤러 활성화
		setControlsEnabled(true);
	}
	
	/**
	 * Runs on the load task's background thread; any failure of the play-count request is
	 * swallowed so it cannot stop caption loading.
	 */
	public void updatePlayCnt(String vId, String part){
		try {
			//HTTP 리퀘스트
			HttpUtil.request("http://api.studyvideo.example/svc/api/video/update/playcnt?id="+vId+"&part="+part);
		} catch (Exception e) {
		}
	}

	@Override
	public void setFinishOnTouchOutside(boolean finish) {
		super.setFinishOnTouchOutside(finish);
	}

	@Override
	protected YouTubePlayer.Provider getYouTubePlayerProvider() {
		return youTubePlayerView;
	}

	/**
	 * 선택한 동영상 로드
	 * 
	 * @param videoId
	 */
	private void playVideoAtSelection(String videoId) {
		if (videoId == CUR_VID)
			return;

		if (player == null)
			return;

		CUR_VID = videoId;
		try {
			player.loadVideo(videoId);
		} catch (Exception e) {
			Utils.log("ERROR CUE PLAY");
		}
	}

	/**
	 * 자막 동기화 실행
	 */
	public void startCaptionSync() {
		if(captionSyncExecutor.isShutdown()){
			captionSyncExecutor = Executors.newSingleThreadScheduledExecutor();
		}
		captionSyncExecutor.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				if(STUDY_MODE.equals("PATTERN")){
					captionHandler.sendEmptyMessage(SYNC_PATTERN); //동기화 이벤트 발생
				}else{
					captionHandler.sendEmptyMessage(SYNC_CAPTION); //동기화 이벤트 발생
				}
			}
		}, 1, CAPTION_SYNC_INTERVAL, TimeUnit.MILLISECONDS);
	}

	/**
	 * 자막 동기화 종료
	 */
	public void stopCaptionSync() {
		captionSyncExecutor.shutdown();
	}
	
	/**
	 * 자체 스피킹, 학습 모드 변경에 따른 컨트롤러 아이콘 크기 변경
	 *
	 * @param action
	 */
	private void adjustController(String action){
		
		
		int engIcon = 0; 
		int korIcon = 0;
		int repeatTxt = 0; 
		
		if(action.equals("SMALL")){//자체스피킹 모드 진입시
			engIcon =  controler.ON_EN_CAP ? R.drawable.en_cap_on : R.drawable.en_cap_off;
			korIcon =  controler.ON_KR_CAP ? R.drawable.kr_cap_on : R.drawable.kr_cap_off;
			repeatTxt = R.drawable.repeat_speak_txt;
			
			controler.scriptOff.setBackgroundResource(R.drawable.script_off);
			controler.scriptOn.setBackgroundResource(R.drawable.script_on);
			controler.selfSpeakOn.setBackgroundResource(R.drawable.self_speak_on);
			controler.selfSpeakOff.setBackgroundResource(R.drawable.self_speak_off);
		}else{ //자체스피킹 모드 해제시
			engIcon =  controler.ON_EN_CAP ? R.drawable.en_cap_on_big : R.drawable.en_cap_off_big;
			korIcon =  controler.ON_KR_CAP ? R.drawable.kr_cap_on_big : R.drawable.kr_cap_off_big;
			repeatTxt = R.drawable.repeat_speak_txt_big;
			
			controler.scriptOff.setBackgroundResource(R.drawable.script_off_big);
			controler.scriptOn.setBackgroundResource(R.drawable.script_on_big);
			controler.selfSpeakOn.setBackgroundResource(R.drawable.self_speak_on_big);
			controler.selfSpeakOff.setBackgroundResource(R.drawable.self_speak_off_big);
		}
		
		controler.engBtn.setBackgroundResource(engIcon);
		controler.korBtn.setBackgroundResource(korIcon);
		controler.repeatTxt.setBackgroundResource(repeatTxt);
	}

	/**
	 * 자체 스피킹 시작
	 */
	public void startSelfSpeak() {
		// In caption mode with repeat on, the current sentence is replayed at once; otherwise a
		// repeat-speak popup is shown with 400 in caption mode and 250 in pattern mode.
		if(STUDY_MODE.equals("BASIC")){
			
			adjustController("SMALL");
			
			if(REPEAT_MODE){
				curSentence();
				player.play();
			}else{
				Utils.showRepeatSpeakPopup(BasicStudyActivity.this, 400);
			}
		}else{ //패턴학습
			Utils.showRepeatSpeakPopup(BasicStudyActivity.this, 250);
		}
		
		playerNavi.setVisibility(View.VISIBLE);
		if(captionListAdapter != null){
			captionListAdapter.showSelfSpeak();
		}
		
		player.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);

	}

	/**
	 * 자체 스피킹 중지
	 */
	public void stopSelfSpeak() {
		
		// Restores big icons and hides the self-speak bar; the adapter is null-checked because it
		// exists only after captions load.
		adjustController("BIG");
		
		playerNavi.setVisibility(View.GONE);
		if (selfSpeakExecutor != null)
			selfSpeakExecutor.shutdown();
		if(captionListAdapter != null){
			captionListAdapter.hideSelfSpeak();
		}
		
	}

	/**
	 * 다음 자막으로 이동
	 */
	public void nextSentence() {
		// Increments first, then fixes the result per mode; e.g. 5 patterns at index 4 become 5,
		// which is past the end, so the index returns to 4 and the completion popup shows.
		CUR_CAPTION_POSITION++;
		
		if(STUDY_MODE.equals("PATTERN")){
			
			if (patternList.size()-1 < CUR_CAPTION_POSITION) {
				// past the last pattern: the popup shows and the last pattern stays current
				CUR_CAPTION_POSITION = patternList.size() - 1;
				new ShowPopupTask().execute();
			} else {
				curPattern();
			}
		}else{
			// Clamping to the last index means pressing next on the last caption reseeks to that
			// caption instead of running off the list.
			CUR_CAPTION_POSITION = Math.min(CUR_CAPTION_POSITION,captionList.size() - 1);

			if (CUR_CAPTION_POSITION < captionList.size()) {
				CaptionSentence nextSentence = captionList.get(CUR_CAPTION_POSITION);
				int nextStartSecs = nextSentence.getStartSecs();
	
				seekToPlayer(nextStartSecs);
				focusCurSentence();
	
				// Reaching the "end" marker by navigation stops playback and syncing just as the
				// sync handler does.
				if (nextSentence.getEnglish().equalsIgnoreCase("end")) {
					player.pause();
					stopCaptionSync();
					stopSelfSpeak();
					
				}
			}
		}
	}

	/**
	 * 현재 자막 정보로 이동
	 */
	public void curSentence() {
		if(STUDY_MODE.equals("PATTERN")){
			curPattern();
		}else{
			CUR_CAPTION_POSITION = Math.min(CUR_CAPTION_POSITION,captionList.size() - 1);

			if (CUR_CAPTION_POSITION < captionList.size()) {
				CaptionSentence curSentence = captionList.get(CUR_CAPTION_POSITION);
				int curStartSecs = curSentence.getStartSecs();
	
				seekToPlayer(curStartSecs);
				focusCurSentence();
			
			}
		}
	}
	
	// 패턴 처리
	public void curPattern() {
		// Clamps the index, seeks to the pattern's start and shows its text. The English text
		// marks the key phrase with "^" on both sides.
		CUR_CAPTION_POSITION = Math.min(CUR_CAPTION_POSITION, patternList.size() - 1);
		
		if (CUR_CAPTION_POSITION < patternList.size()) {
			PatternSentence pattern = patternList.get(CUR_CAPTION_POSITION);

			int startSecs = pattern.getStartSecs();
			seekToPlayer(startSecs);

			try {
				int beginTag = pattern.getEnglish().indexOf("^");
				int endTag = pattern.getEnglish().lastIndexOf("^");
				// 첫 번째 '^' 제거로 끝 위치가 한 칸 앞당겨짐
				if (endTag > beginTag) endTag--;
				String text = pattern.getEnglish().replaceAll("\\^", "");

				Spannable spans = new SpannableString(text);
				// Without any "^", indexOf gives -1 and no highlight is applied.
				if (beginTag >= 0) {
					spans.setSpan(new ForegroundColorSpan(0xFFEE897D),
							beginTag, endTag, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			
				patternStudy.engTxt.setText(spans);
				
				patternStudy.korTxt.setText(pattern.getKorean());
				patternStudy.meaning.setText(pattern.getMeaning());
				patternStudy.study.setText(pattern.getInfo());
				
				//진행바 변경
				progressBar.setProgress(CUR_CAPTION_POSITION);
				Drawable customProgressbar = getResources().getDrawable(R.drawable.custom_progressbar);
				progressBar.setProgressDrawable(customProgressbar);
				
			} catch (Exception e) {
				ToastManager.showToast(BasicStudyActivity.this, "패턴에러 "+e.getMessage());
			}
		}
	}
	
	// 이전 자막 이동
	public void prevSentence() {
		// At index 0 nothing happens; otherwise it steps back one and seeks to that sentence.
		if (CUR_CAPTION_POSITION > 0) {
			CUR_CAPTION_POSITION--;

			if(STUDY_MODE.equals("PATTERN")){
				curPattern();
			}else{
				CaptionSentence prevSentence = captionList.get(CUR_CAPTION_POSITION);
				int prevStartSecs = prevSentence.getStartSecs();
				seekToPlayer(prevStartSecs);
				focusCurSentence();
			}
		}

	}

	/**
	 * Highlights and scrolls to the current caption in the list, moves the progress bar, and then
	 * updates the single-sentence caption view.
	 */
	public void focusCurSentence() {
		captionListAdapter.setFocus(CUR_CAPTION_POSITION);
		captionListAdapter.notifyDataSetChanged();
		captionListView.setSelection(CUR_CAPTION_POSITION);
		
		//진행바 변경
		progressBar.setProgress(CUR_CAPTION_POSITION);
		// The progress drawable is set again after every progress change, the same as in onCreate
		// and curPattern.
		Drawable customProgressbar = getResources().getDrawable(R.drawable.custom_progressbar);
		progressBar.setProgressDrawable(customProgressbar);
		
		syncBasicCaption();
	}
	
	/**
	 * 자막 변경에 따라 기본 자막 업데이트
	 */
	public void syncBasicCaption(){
		// Guarded for an empty list, since the index would then have no caption to show.
		if(captionList.size() >0){
			CaptionSentence caption = captionList.get(CUR_CAPTION_POSITION);
			basicCaption.engCaptionTxt.setText(caption.getEnglish());
			basicCaption.korCaptionTxt.setText(caption.getKorean());
		}
	}
	
	/**
	 * Converts seconds to milliseconds for the player, e.g. 12 becomes 12000; failures, such as a
	 * released player, are printed and ignored.
	 */
	public void seekToPlayer(int startSecs){
		//현재 플레이 위치 이동
		try {
			player.seekToMillis(startSecs * 1000);
		} catch (Exception e) {
			e.printStackTrace();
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
	 * Stores the position reached and the time spent. Status is "Y" only when the index equals the
	 * last one, e.g. 20 captions and index 19. Caption mode saves the position and the date;
	 * pattern mode updates only the date.
	 */
	public void saveLastStudyHistory(){

		StudyHistory history = new StudyHistory();

		history.setVid(SEL_VIDEO.getId());
		history.setPart(SEL_VIDEO.getPart());
		history.setTitle(SEL_VIDEO.getTitle());
		history.setDuration(SEL_VIDEO.getDuration());
		history.setImage(SEL_VIDEO.getImage());
		history.setPosition(CUR_CAPTION_POSITION);
		history.setMaxPosition(CAPTION_SIZE-1);

		String status = "N"; 

		if((CAPTION_SIZE-1)  == CUR_CAPTION_POSITION){ //완료
			status = "Y";
		}
		history.setStatus(status);

		if(STUDY_MODE.equals("BASIC")){ //기본 학습
			StudyHistoryDBManager.updatePositionAndLastDate(this, history);

		}else{  //패턴 학습
			StudyHistoryDBManager.updateLastDate(this, history);
		}

		//총학습 시간 저장
		int accumSecs = (int)((System.currentTimeMillis() - ELAPSED_TIME)/1000);

		//히스토리
		StudyHistoryDBManager.registerStudyTime(this, history, accumSecs);

		//총 학습시간
		StudyTimeDBManager.insertOrUpdate(BasicStudyActivity.this, accumSecs);

		// The server is updated only for a logged-in user; "B" or "P" tells it which study mode
		// the position belongs to.
		User myInfo = TubeLoginManager.userInfo(getApplicationContext());
		if(myInfo != null) {
			String activity = STUDY_MODE.equals("BASIC") ? "B" : "P";
			HttpUtil.asyncRequest("http://api.studyvideo.example/svc/api/history/update?id="+myInfo.getId() +"&vid="+ SEL_VIDEO.getId() +"&part="+ SEL_VIDEO.getPart() +"&type="+ activity +"&position="+CUR_CAPTION_POSITION );

			new StudyTimeTask().execute(myInfo.getId(), String.valueOf(accumSecs), myInfo.getLoginType());

		}
	}


	@Override
	protected void onPause() {
		Utils.log("#ON PAUSE");
		try {
			super.onPause();
			
			stopCaptionSync();
			stopSelfSpeak();

			//학습 상태 저장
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
		// Restarted on every resume, so each pause records only the time since the latest resume.
		ELAPSED_TIME = System.currentTimeMillis();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (callStateListener != null) ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		
		stopCaptionSync();
		stopSelfSpeak();
		
		if (player != null) {
			player.release();
		}
	}

	public void play() {
		try {
			if (player != null) {
				player.play();
			}
		} catch (Exception e) {
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		stopCaptionSync();
		stopSelfSpeak();
	}

	/**
	 * Holds the caption controller's views plus its flags; ON_KR_CAP and ON_EN_CAP start true, so
	 * both captions begin visible with "on" icons.
	 */
	static class PlayerControl {
		LinearLayout layout;
		boolean ON_SELF_SPEAK = false;
		ImageView selfSpeakOn;
		ImageView selfSpeakOff;
		ImageView engBtn;
		ImageView korBtn;
		ImageView scriptOff;
		ImageView scriptOn;
		ImageView repeatTxt;
		boolean ON_KR_CAP = true; //한글 자막 노출 유무
		boolean ON_EN_CAP = true; //영문 자막 노출 유무
	}
	
	static class BasicCaption{
		LinearLayout basicCaptionView;
		CustomEditText engCaptionTxt;
		TextView korCaptionTxt;
		boolean ON_BASIC_CAPTION=true; 
	}
	
	/**
	 * Navigation buttons on the self-speak bar; their clicks share branches with the matching
	 * pattern-study buttons in onClick.
	 */
	static class SelfSpeak{
		ImageView naviNextBtn;
		ImageView naviPrevBtn;
		ImageView naviRepeatBtn;
	}
	
	/**
	 * Pattern-mode views: the highlighted English text, Korean text, meaning and study notes, the
	 * navigation and save buttons, and the completion popup.
	 */
	static class PatternStudy{
		LinearLayout layout;
		EditText engTxt;
		TextView korTxt;
		TextView meaning;
		TextView study;
		
		ImageView naviNextBtn;
		ImageView naviPrevBtn;
		ImageView naviRepeatBtn;
		ImageView naviSaveBtn;
		
		FrameLayout completeLayer;
		ImageView okBtn;
		ImageView closeBtn;
	}
	
	static class BasicStudy{
		FrameLayout completeLayer;
		ImageView okBtn;
		ImageView closeBtn;
	}
	
	PlayerControl controler = new PlayerControl();
	
	BasicCaption basicCaption = new BasicCaption(); 
	
	SelfSpeak selfSpeak = new SelfSpeak(); 
	
	PatternStudy patternStudy = new PatternStudy();
	
	BasicStudy basicStudy = new BasicStudy();
	
	
	/***********************************/
	/***** Visual Media Controls *****/
	/***********************************/
	private MyPlayerStateChangeListener playerStateChangeListener;
	private MyPlaybackEventListener playbackEventListener;

	// 플레이어 상태 변화 리스너
	private final class MyPlayerStateChangeListener implements
			YouTubePlayer.PlayerStateChangeListener {

		@Override
		public void onAdStarted() {
		}

		@Override
		public void onError(YouTubePlayer.ErrorReason reason) {
			// After an unexpected service disconnection the player cannot be used, so the
			// reference is cleared and the buttons are disabled.
			if (reason == YouTubePlayer.ErrorReason.UNEXPECTED_SERVICE_DISCONNECTION) {
				// When this error occurs the player is released and can no
				// longer be used.
				player = null;
				setControlsEnabled(false);
			}
			log("ERROR: " + reason);
		}

		/**
		 * In pattern mode the pattern list is fetched again once the video has loaded, which
		 * re-shows the current pattern.
		 */
		@Override
		public void onLoaded(String videoId) {
            if(STUDY_MODE.equals("PATTERN")){
				// 패턴 스트링 가져오기.
				new AsyncPatternTask().execute(
						SEL_VIDEO.getId(),
						SEL_VIDEO.getPart());
			}
		}

		@Override
		public void onLoading() {
		}

		@Override
		public void onVideoEnded() {

			new ShowPopupTask().execute();
			log("VIDEO_END");
		}

		/**
		 * Chooses where playback starts: a saved resume index, the current index for part 2 or
		 * later, or for part 1 it skips a first caption whose text is "start". Pattern mode seeks
		 * to the current pattern and shows it.
		 */
		@Override
		public void onVideoStarted() {
			try {
				if(STUDY_MODE.equals("BASIC")){
					if(LAST_POSITION > 0){
						CUR_CAPTION_POSITION = LAST_POSITION;
						CaptionSentence curSentence = captionList.get(CUR_CAPTION_POSITION);
						seekToPlayer(curSentence.getStartSecs());
						focusCurSentence();
					}else if(NumberUtils.toInt(SEL_VIDEO.getPart()) > 1){
						CaptionSentence curSentence = captionList.get(CUR_CAPTION_POSITION);
						seekToPlayer(curSentence.getStartSecs());
						focusCurSentence();
					}else{
						CaptionSentence curSentence = captionList.get(CUR_CAPTION_POSITION);
						if(curSentence.getEnglish().trim().equalsIgnoreCase("start")){
							CUR_CAPTION_POSITION++;
							curSentence = captionList.get(CUR_CAPTION_POSITION);
							seekToPlayer(curSentence.getStartSecs());
							focusCurSentence();
						}
					}
				}else{ //패턴 시작지점으로 이동 
					PatternSentence curPattern = patternList.get(CUR_CAPTION_POSITION);
					seekToPlayer(curPattern.getStartSecs());
					
					curPattern();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}
	
	/**
	 * Pauses on the UI thread, waits one second on a background thread, then shows the completion
	 * popup for the current mode.
	 */
	private class ShowPopupTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			//유튜브 플레이어 중지 (UI 스레드에서)
			player.pause();
		}

		@Override
		protected String doInBackground(String... args) {
			
			try { //1초 이후 실행
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPreExecute();
			
			if(STUDY_MODE.equals("PATTERN")){
				patternStudy.completeLayer.setVisibility(View.VISIBLE);
			}else{ //기본 학습
				basicStudy.completeLayer.setVisibility(View.VISIBLE);
				
			}
		}
	}

	// 플레이어 행동(버퍼링, 재생 ..) 리스너
	private final class MyPlaybackEventListener implements
			YouTubePlayer.PlaybackEventListener {
		String bufferingState = "";

		/**
		 * Syncing runs only while playing: it starts on onPlaying and stops on pause or stop,
		 * which keeps the executor from running while paused.
		 */
		@Override
		public void onPlaying() {
			Utils.log("#onPlaying");
			startCaptionSync(); //자막 동기화 실행
		}
		@Override
		public void onBuffering(boolean isBuffering) {
			bufferingState = isBuffering ? "(BUFFERING)" : "";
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
		
		/**
		 * After any seek, caption mode asks CaptionHelper for the caption index matching the new
		 * second and highlights it, so manual seeks keep the list in step.
		 */
		@Override
		public void onSeekTo(int position) {
			int curTime = DateUtil.millisToSecs(player.getCurrentTimeMillis());
			if(!STUDY_MODE.equals("PATTERN")){
				CUR_CAPTION_POSITION = CaptionHelper.getValidCaptionPosition(captionMap, curTime);
				focusCurSentence();	
			}
			log("# SEEK TO POSITION: "+ CUR_CAPTION_POSITION);
		}
	}
	
	/**
	 * Fetches the video record, counts a play, and on the UI thread parses the patterns, builds
	 * both maps, sets the progress maximum and shows the current pattern. Any failure shows a
	 * toast.
	 */
	private class AsyncPatternTask extends AsyncTask<String, Void, String> {
		 
        @Override
        protected String doInBackground(String... args) {
        	//HTTP 리퀘스트
        	String vId = args[0];
        	String part = args[1];
        	String result = HttpUtil.request("http://api.studyvideo.example/svc/api/video/"+vId+"/"+part);
        	
        	updatePlayCnt(vId, part);
        	
			return result;
        }
        
        @Override
        protected void onPostExecute(String result) {
            super.onPreExecute();
            try {
				JsonObject jsonObject = JsonUtil.convertJsonStrToJsonObj(result);
				SEL_VIDEO = (Video) JsonUtil.convertToCustomObject(jsonObject, Video.class);
				
				// 자막과 시간 파싱
				patternList = CaptionHelper.parse(getApplication(), SEL_VIDEO.getPattern());
				patternMap = makePatternMap(patternList);
                patternEndTimeMap = makePatternEndTimeMap(patternList);
				CAPTION_SIZE = patternList.size();
				
				// The maximum is the last index, e.g. 12 patterns give 11; an empty list gives 0
				// instead of -1.
				progressBar.setMax(Math.max((CAPTION_SIZE-1),0));
				
				Utils.log("LIST:"+ patternList.size());
				curPattern();
				
			} catch (Exception e) {
				e.printStackTrace();
				Utils.makeToast(getApplicationContext(), "패턴 에러");
			}
        }
	 }

	/**
	 * Fetches the video record and counts a play in the background, then parses the captions on
	 * the UI thread. If parsing throws, it returns early and leaves the map and adapter unset.
	 */
	private class AsyncCaptionTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... args) {
			
			// HTTP 리퀘스트
			String vId = args[0];
			String part = args[1];
			String result = HttpUtil.request("http://api.studyvideo.example/svc/api/video/" + vId + "/"+part);

			updatePlayCnt(vId, part);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPreExecute();
			try {
				// Json기반 결과값을 객체로 치환
				JsonObject jsonObject = JsonUtil.convertJsonStrToJsonObj(result);
				SEL_VIDEO = (Video) JsonUtil.convertToCustomObject(jsonObject,
						Video.class);

				// 자막과 시간 파싱
				captionList = CaptionHelper.parseFromStr(getApplicationContext(),
						SEL_VIDEO.getCaption());
			} catch (Exception e) { // the request failed or its body is not a video
				e.printStackTrace();
				Utils.makeToast(getApplicationContext(), "자막 에러");
				return;
			}
			
			captionMap  = makeCaptionMap(captionList);
			
			// 자막리스트에 자막 설정
			captionListAdapter = new CaptionListAdapter(getApplicationContext(),
					captionList, new AsyncCallBack<CallBackEvent>() {
						@Override
						public void call(CallBackEvent callBackEvent) {
							String eventName = callBackEvent.getEvent();
							// A tapped word opens the dictionary; a selected row jumps there,
							// resumes playback only when self-speak is on, and then leaves
							// self-speak.
							if(eventName.equals("click")){
								SelectedWord selectedWord = (SelectedWord) callBackEvent.getData();
								queryDictionary(selectedWord.getWord());
							}else if(eventName.equals("select")){
								int position = (int) callBackEvent.getData();
								CUR_CAPTION_POSITION = position;
								curSentence();
								
								if(controler.ON_SELF_SPEAK){
									player.play();
								}
								stopSelfSpeak();
							}
						}
					});
			captionListView.setAdapter(captionListAdapter);
			CAPTION_SIZE = captionList.size();
			progressBar.setMax(Math.max((CAPTION_SIZE-1),0));
			
			syncBasicCaption();

		}
	}

	private void log(String message) {
		Utils.log(message);
	}
	
	/**
	 * Only the prev and next buttons are switched; it needs them found, so onCreate calls it after
	 * findViewById.
	 */
	private void setControlsEnabled(boolean enabled) {
		prevBtn.setEnabled(enabled);
		nextBtn.setEnabled(enabled);
	}


	/**
	 * Returns the default for null or non-numeric text, e.g. "abc" with default 5 gives 5.
	 */
	private static final int parseInt(String intString, int defaultValue) {
		try {
			return intString != null ? Integer.valueOf(intString) : defaultValue;
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * Hours appear only when non-zero: 65,000 ms gives "01:05" and 3,725,000 ms gives "1:02:05".
	 */
	private String formatTime(int millis) {
		int seconds = millis / 1000;
		int minutes = seconds / 60;
		int hours = minutes / 60;

		return (hours == 0 ? "" : hours + ":") + String.format("%02d:%02d", minutes % 60, seconds % 60);
	}

	/**
	 * Builds "(current/total)" from the player's times, e.g. "(01:05/1:02:05)"; it needs a
	 * non-null player.
	 */
	private String getTimesText() {
		int currentTimeMillis = player.getCurrentTimeMillis();
		int durationMillis = player.getDurationMillis();
		return String.format("(%s/%s)", formatTime(currentTimeMillis),
				formatTime(durationMillis));
	}
	
	/**
	 * Expects user id, seconds studied and login type in that order, and sends them in the
	 * background, ignoring any failure.
	 */
	private class StudyTimeTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			
			String userId = params[0];
			String time = params[1];
			String loginType = params[2];

			try {
				HttpUtil.request(
						"http://api.studyvideo.example/svc/api/user/update/studytime?id="
								+ userId
								+ "&time=" + time
								+ "&loginType=" + loginType);
			} catch (Exception e) {
			}

			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPreExecute();
		}
	}
	
}
