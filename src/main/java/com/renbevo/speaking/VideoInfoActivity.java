/*
 * Shows one video's details and starts the study screens from it. onCreate reads the Video passed
 * as the "VIDEO" extra and fills the header views. It then starts MoreVideoApiClient to list other
 * videos, and through makeProgressBar it loads the stored study history and starts
 * AsyncCaptionTask for the caption timings. SEL_HISTORY, SEL_VIDEO and CAPTION_LIST are shared by
 * these steps, and the history is reread on every onResume so the bar, continue button and start
 * time follow the latest position. The study, quiz, continue and bookmark handlers check login and
 * video availability through TubeLoginManager before they launch another activity or call the
 * server.
 */
package com.renbevo.speaking;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.tsengvn.typekit.TypekitContextWrapper;
import com.renbevo.speaking.db.StudyHistoryDBManager;
import com.renbevo.speaking.image.CircularNetworkImageView;
import com.renbevo.speaking.image.VolleySingleton;
import com.renbevo.speaking.manager.ToastManager;
import com.renbevo.speaking.manager.TubeLoginManager;
import com.renbevo.speaking.model.CaptionSentence;
import com.renbevo.speaking.model.StudyHistory;
import com.renbevo.speaking.model.User;
import com.renbevo.speaking.model.Video;
import com.renbevo.speaking.utils.HttpUtil;
import com.renbevo.speaking.utils.JsonUtil;
import com.renbevo.speaking.utils.Utils;
import com.renbevo.speaking.youtube.CaptionHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class VideoInfoActivity extends AppCompatActivity implements View.OnClickListener{
	
	ImageLoader mImageLoader;
	LinearLayout moreVideoListView;
	/**
	 * Study progress for SEL_VIDEO, reloaded by updateProgressBar. Its position and maxPosition
	 * index into CAPTION_LIST and size the progress bar, so onWindowFocusChanged and the caption
	 * task need it loaded first.
	 */
	StudyHistory SEL_HISTORY;
	ImageView progressBarCursor;
	ImageView progressBarBg;
	TextView endTime;
	TextView startTime;

	/**
	 * The video being shown, taken from the launching intent. Its id and part key the history
	 * lookup and the caption request, and they also drop this video from the more-video list.
	 */
	Video SEL_VIDEO;
	NetworkImageView image;
	ImageView closeBtn;
	CircularNetworkImageView channelImage;
	TextView title;
	TextView description;
	TextView duration;
	TextView channelName;
	ProgressBar progressBar;
	Button continueBtn;

	/**
	 * Starts empty and is replaced when AsyncCaptionTask finishes, so until then updateStartTime
	 * finds no entry and leaves the start time unchanged.
	 */
	List<CaptionSentence> CAPTION_LIST = new ArrayList<CaptionSentence>();
	
	@Override
	protected void attachBaseContext(Context context){
	    // Wraps the base context with TypekitContextWrapper so the Typekit font settings reach
	    // this activity's views.
	    super.attachBaseContext(TypekitContextWrapper.wrap(context));
	}	

	public void showLoginPopup() {
		Intent intent = new Intent(getApplication(), LoginActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		// Clicks on the close view are ignored here because it has its own listener. The channel
		// image opens ChannelInfoActivity with the video's channel id as "CID".
		if (view.getId() != R.id.video_info_close) {
			if (view == channelImage) {
				Intent intent = new Intent(this, ChannelInfoActivity.class);
				intent.putExtra("CID", SEL_VIDEO.getChannelId());
				startActivity(intent);
			} else if (view == closeBtn) {
				finish();
			} else if (view == continueBtn) {
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Rereads the history each time the screen returns, so progress made in a study activity
		// shows without recreating this one.
		updateProgressBar();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_info);

		Intent intent = getIntent();
		// Every later step dereferences SEL_VIDEO, so this activity expects to be started with a
		// "VIDEO" extra.
		SEL_VIDEO = intent.getParcelableExtra("VIDEO");

		// action bar
		setActionbar();

		// 이미지로더
		mImageLoader = VolleySingleton.getInstance(this).getImageLoader();

		// 비디오정보
		image = (NetworkImageView) findViewById(R.id.video_info_image);
		image.setOnClickListener(this);

		channelImage = (CircularNetworkImageView) findViewById(R.id.video_info_channel_image);
		channelImage.setOnClickListener(this);

		closeBtn = (ImageView) findViewById(R.id.video_info_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		description = (TextView) findViewById(R.id.video_info_description);
		description.setOnClickListener(this);

		// continueBtn must be found before makeProgressBar runs, because updateProgressBar may
		// make it visible. It stays hidden unless the history holds a position partway through.
		continueBtn = (Button) findViewById(R.id.continue_btn);
		continueBtn.setVisibility(View.GONE);

		image.setImageUrl(SEL_VIDEO.getImage(), mImageLoader);
		channelImage.setImageUrl(SEL_VIDEO.getChannelImage(), mImageLoader);

        // this.title was assigned in setActionbar, which has to run before this point, and the
        // local title shadows that field. Titles of 30 characters or more are cut to their first
        // 30, so a 45-character title shows 30.
        String title = SEL_VIDEO.getTitle();
        if (title.length() >= 30) {
			title = title.substring(0, 30);
		}
		this.title.setText(title);
		description.setText(SEL_VIDEO.getDescription());

		// more video
		moreVideoListView = (LinearLayout) findViewById(R.id.more_video_list_view);

		// 더 많은 비디오 가져오기
		MoreVideoApiClient vpApiClient = new MoreVideoApiClient();
		vpApiClient.execute();

		// progress bar
		progressBarBg = (ImageView) findViewById(R.id.progressbar_bg);
		progressBarCursor = (ImageView) findViewById(R.id.progressbar_cursor);
		progressBarCursor.setVisibility(View.GONE);
		makeProgressBar();
	}

	@Override
	public void onWindowFocusChanged(boolean isWindowForcusChanged) {
		super.onWindowFocusChanged(isWindowForcusChanged);

		Display display = getWindowManager().getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int width = display.getWidth();  // deprecated
		@SuppressWarnings("deprecation") 
    	int height = display.getHeight();// deprecated

		if (SEL_HISTORY.getMaxPosition() == 0) return; // never studied: no cursor
		// The cursor's x offset is the share of the background width matching position + 1 out of
		// maxPosition. With position 4, maxPosition 20 and a 400-pixel bar it lands at 5 * 400 /
		// 20 = 100. The product is formed before the integer division, so small ratios don't
		// collapse to zero.
		int position = (SEL_HISTORY.getPosition() + 1) * progressBarBg.getWidth() / SEL_HISTORY.getMaxPosition();
		progressBarCursor.setX(position);

        // 0초 또는 끝났을 때
		if (SEL_HISTORY.getPosition() == 0 || SEL_HISTORY.getPosition() == SEL_HISTORY.getMaxPosition()) progressBarCursor.setVisibility(View.GONE);
	}
	
	private void updateProgressBar() {
		// Reads the stored history for this video and part. The max sets the bar's range and the
		// position its fill, so position 5 of 20 fills a quarter.
		SEL_HISTORY = StudyHistoryDBManager.selectHistory(this, SEL_VIDEO.getId(), SEL_VIDEO.getPart());
	
		// progress bar
		progressBar = (ProgressBar) findViewById(R.id.video_info_progressbar);
		progressBar.setMax(SEL_HISTORY.getMaxPosition());
		progressBar.setProgress(SEL_HISTORY.getPosition());
		
		Drawable drawable = getResources().getDrawable(R.drawable.video_info_progressbar);
		progressBar.setProgressDrawable(drawable);

		endTime = (TextView) findViewById(R.id.video_info_endtime);
		startTime = (TextView) findViewById(R.id.video_info_starttime);
		
		// 현재 진행 포지션이 있으면 이어보기 버튼 열기!
		if (SEL_HISTORY.getPosition() > 0 && SEL_HISTORY.getPosition() < SEL_HISTORY.getMaxPosition()) {
			// Reached only strictly between start and end: a position of 0, or one equal to the
			// max, keeps the button hidden and the start time uncoloured.
			continueBtn.setVisibility(View.VISIBLE);
			updateStartTime();
		}
	}
	
	public void updateStartTime() {
		try {
			// The position indexes CAPTION_LIST directly. Any exception is swallowed and the start
			// time keeps its previous text, such as an index past the list before the captions
			// have loaded.
			startTime.setText(CAPTION_LIST.get(SEL_HISTORY.getPosition()).getTime());
			startTime.setTextColor(Utils.convertColorToInt("#fc303b"));
		} catch (Exception e) {
		}
	}

	private void makeProgressBar() {
		// updateProgressBar runs first so SEL_HISTORY, startTime and endTime are set before
		// AsyncCaptionTask's onPostExecute uses them.
		updateProgressBar();
		AsyncCaptionTask captionTask = new AsyncCaptionTask();
		captionTask.execute();
	}

	public void onStartBasicStudy(View view) {
		// When not logged in, this opens LoginActivity. When logged in, it starts study only if
		// isAvailableVideo accepts the video, and otherwise does nothing. Basic and pattern study
		// both open BasicStudyActivity and differ only in the "MODE" extra.
		if (!TubeLoginManager.isLogin(getApplicationContext())) showLoginPopup();
        else if (TubeLoginManager.isAvailableVideo(getApplicationContext(), SEL_VIDEO)) {
			Intent intent = new Intent(this, BasicStudyActivity.class);
			intent.putExtra("VIDEO", SEL_VIDEO);
			intent.putExtra("MODE", "BASIC");
			startActivity(intent);
		}
	}

	public void onStartPatternStudy(View view) {
		if (!TubeLoginManager.isLogin(getApplicationContext())) showLoginPopup();
		else if (TubeLoginManager.isAvailableVideo(getApplicationContext(), SEL_VIDEO)) {
			Intent intent = new Intent(this, BasicStudyActivity.class);
			intent.putExtra("VIDEO", SEL_VIDEO);
			intent.putExtra("MODE", "PATTERN");
			startActivity(intent);
		}
	}

	public void onStartPatternQuiz(View view) {
		if (!TubeLoginManager.isLogin(getApplicationContext())) showLoginPopup();
		else if (TubeLoginManager.isAvailableVideo(getApplicationContext(), SEL_VIDEO)) {
			Intent intent = new Intent(this, PatternQuizActivity.class);
			intent.putExtra("VIDEO", SEL_VIDEO);
			startActivity(intent);
		}
	}

	public void onContinueBasicStudy(View view) {
		// Unlike the start handlers, this skips the login check. It passes the saved position as a
		// string extra so BasicStudyActivity can resume there.
		if (TubeLoginManager.isAvailableVideo(getApplicationContext(), SEL_VIDEO)) {
			Intent intent = new Intent(this, BasicStudyActivity.class);
			intent.putExtra("VIDEO", SEL_VIDEO);
			intent.putExtra("MODE", "BASIC");
			intent.putExtra("CONTINUE_STUDY_FROM_LAST_POSITION", String.valueOf(SEL_HISTORY.getPosition()));		
			startActivity(intent);
		}
	}

	public void onClickBookMark(View view) {
		if (!TubeLoginManager.isLogin(getApplicationContext())) showLoginPopup();
		else {
			AsyncBookmarkTask bookmarkTask = new AsyncBookmarkTask();
			bookmarkTask.execute();
		}
	}

	private class AsyncBookmarkTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			User userInfo = TubeLoginManager.userInfo(getApplicationContext());
			// Sends the user id, video id and part with type F to the history update endpoint, and
			// hands the response body to onPostExecute as is.
			String response = HttpUtil.request("http://api.example/svc/api/history/update?id=" + userInfo.getId() + "&vid="
					+ SEL_VIDEO.getId() + "&part=" + SEL_VIDEO.getPart() + "&type=F");
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPreExecute();
			// A toast is shown only when the body is exactly "SUCCESS"; any other reply shows
			// nothing.
			if (response.equals("SUCCESS")) ToastManager.showToast(getApplicationContext(),
					"\uad00\uc2ec\uc601\uc0c1\uc73c\ub85c \uc800\uc7a5\ud558\uc600\uc2b5\ub2c8\ub2e4.");
		}
	}

	private class MoreVideoApiClient extends AsyncTask<String, Void, List<Video>> {
		@Override
		protected List<Video> doInBackground(String... params) {
			List<Video> videoList = new ArrayList<Video>();
			try {
				// Series entries equal to the current video in both id and part are dropped. The
				// category's newest list is then appended without that filter.
				List<Object> seriesList = JsonUtil.convertObjToList(JsonUtil.convertJsonStrToObject(HttpUtil.requestWithRedirect("http://api.example/svc/api/video/series/" + SEL_VIDEO.getId())));
				for (Object obj : seriesList) {

					Video video = JsonUtil.convertToCustomObject(obj, Video.class);

					if (!(SEL_VIDEO.getId().equals(video.getId()) && SEL_VIDEO.getPart().equals(video.getPart()))) videoList.add(video);
				}
				List<Object> relatedList = JsonUtil.convertObjToList(JsonUtil.convertJsonStrToObject(HttpUtil.requestWithRedirect("http://api.example/svc/api/list/new/" + SEL_VIDEO.getCategory() + "/0/1")));
				for (Object obj : relatedList) videoList.add(JsonUtil.convertToCustomObject(obj, Video.class));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return videoList;
		}

		@Override
		protected void onPostExecute(final List<Video> videoList) {
			super.onPreExecute();
			makeColumnTypeView(videoList);
		}
	}

	private class AsyncCaptionTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String response = HttpUtil.request("http://api.example/svc/api/caption/" + SEL_VIDEO.getId() + "/" + SEL_VIDEO.getPart());
			return response;
		}

		@Override
		protected void onPostExecute(String captionStr) {
			super.onPreExecute();
			List<CaptionSentence> captionList = CaptionHelper.parseFromStr(getApplicationContext(), captionStr);
			CAPTION_LIST = captionList;

			// A non-null vid means a stored history exists. The end time then comes from the
			// caption at maxPosition, and updateStartTime replaces the first caption's time with
			// the one at the current position when that index is valid. Without a history the
			// start reads 0:00 and the end is the last caption's time.
			if (SEL_HISTORY.getVid() != null) {
				// 비디오 시작 위치
				startTime.setText(captionList.get(0).getTime());

				// 비디오 끝 위치
				endTime.setText(captionList.get(SEL_HISTORY.getMaxPosition()).getTime());

				updateStartTime();
			} else {
				// 비디오 시작 위치
				startTime.setText("0:00");

				// 비디오 끝 위치
				endTime.setText(captionList.get(captionList.size() - 1).getTime());
			}
		}
	}
	
	public void makeColumnTypeView(List<Video> videoList) {
		for (final Video video: videoList) {
			// Banner entries are skipped. The current video is skipped again because the related
			// list from MoreVideoApiClient is not filtered for it.
			if (video.getType().equals("banner")) continue;
			else if (SEL_VIDEO.getId().equals(video.getId()) && SEL_VIDEO.getPart().equals(video.getPart())) continue;

			View moreVideoItemView = View.inflate(this, R.layout.video_info_more_video_item, null);

			TextView videoTitle = (TextView) moreVideoItemView.findViewById(R.id.more_video_title);
			// StringUtils.substring caps the title at 30 characters and returns null for a null
			// title instead of throwing.
			videoTitle.setText(StringUtils.substring(video.getTitle(), 0, 30));

			NetworkImageView videoImg = (NetworkImageView) moreVideoItemView.findViewById(R.id.more_video_img);
			videoImg.setImageUrl(video.getImage(), mImageLoader);

			moreVideoItemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Finishes this screen and restarts the same activity from its own intent with
					// the chosen video in "VIDEO", so onCreate rebuilds every view for that video.
					finish();
					Intent intent = getIntent();
					intent.putExtra("VIDEO", video);
					intent.putExtra("MODE", "BASIC");
					startActivity(intent);
				}
			});

			moreVideoListView.addView(moreVideoItemView);
		}
	}

	public void setActionbar() {
		ActionBar actionBar = getSupportActionBar();

		actionBar.setCustomView(R.layout.actionbar_video_info);
		actionBar.setDisplayShowCustomEnabled(true);

		actionBar.hide();

		// This is where the title field is assigned, so setActionbar must run before onCreate sets
		// the title text.
		title = (TextView) findViewById(R.id.video_info_title);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items, so no options are shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
