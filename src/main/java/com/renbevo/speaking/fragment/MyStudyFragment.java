/*
 * Builds the learner's study dashboard. On view creation it reads study history and daily study
 * time from local databases, fills the profile and pass info from the login manager, and draws a
 * seven-day line chart of minutes studied. The history list is filtered by three toggle buttons
 * through updateHistoryList, which pairs videos into two-per-row entries for the adapter and then
 * stretches the ListView to its full height inside the scroll view. Tapping a video starts
 * AsyncCaptionTask, which fetches the video's details over HTTP, merges them into SEL_VIDEO and
 * opens the video info screen if the fragment is still attached.
 */
package com.renbevo.speaking.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.JsonObject;
import com.renbevo.speaking.MainActivity;
import com.renbevo.speaking.PassActivity;
import com.renbevo.speaking.R;
import com.renbevo.speaking.VideoInfoActivity;
import com.renbevo.speaking.adapter.MyHistoryVideoListAdapter;
import com.renbevo.speaking.chart.MyMarkerView;
import com.renbevo.speaking.chart.MyValueFormmater;
import com.renbevo.speaking.custom.ToggleTextBtn;
import com.renbevo.speaking.db.StudyHistoryDBManager;
import com.renbevo.speaking.db.StudyTimeDBManager;
import com.renbevo.speaking.handler.AsyncCallBack;
import com.renbevo.speaking.image.CircularNetworkImageView;
import com.renbevo.speaking.image.VolleySingleton;
import com.renbevo.speaking.manager.PassManager;
import com.renbevo.speaking.manager.TubeLoginManager;
import com.renbevo.speaking.model.CallBackEvent;
import com.renbevo.speaking.model.StudyHistory;
import com.renbevo.speaking.model.StudyTime;
import com.renbevo.speaking.model.User;
import com.renbevo.speaking.model.Video;
import com.renbevo.speaking.model.VideoContent;
import com.renbevo.speaking.utils.DateUtil;
import com.renbevo.speaking.utils.HttpUtil;
import com.renbevo.speaking.utils.JsonUtil;
import com.renbevo.speaking.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

public class MyStudyFragment extends Fragment implements View.OnClickListener {
    /**
     * Fallback profile picture, used whenever the logged-in user's image string contains "nodata".
     */
    public static String DEFAULT_USER_IMAGE = "http://t1.daumcdn.net/section/oc/fd91ffc92b004921892333c4fffa281d";
    private View mainLayout;
    LineChart mChart;
    ScrollView myStudyScroll;
    ImageLoader mImageLoader;
    CircularNetworkImageView userImg;
    TextView userId;
    TextView userEmail;
    TextView studyVideoCnt;
    TextView studyTime;
    ListView videoListView;
    TextView passInfo;
    TextView passDuration;
    /**
     * The full history is loaded once in onCreateView. Every filter button re-filters this same
     * list rather than querying the database again, so rows added after the view was built do not
     * appear until it is rebuilt.
     */
    List<StudyHistory> historyList;
    /**
     * Holds the video last tapped in the list. The adapter callback sets it and
     * AsyncCaptionTask.onPostExecute completes it before passing it to VideoInfoActivity. A second
     * tap before the first fetch returns replaces it, so both results then fill and open the later
     * video.
     */
    Video SEL_VIDEO;
    ImageView settingBtn;
    ImageView purchaseBtn;
    ToggleTextBtn studyAllBtn;
    ToggleTextBtn studyOnBtn;
    ToggleTextBtn studyClearBtn;
    MyHistoryVideoListAdapter videoListAdapter;


    /**
     * Each toggle press switches its own button on with an edge-specific border drawable (left,
     * center, right), turns the other two off, then re-filters historyList. The purchase and
     * setting buttons navigate instead of filtering.
     */
    @Override
    public void onClick(View v) {
        if(v==studyAllBtn) {
            studyAllBtn.onBtn(R.drawable.left_border_on);
            studyOnBtn.offBtn(0);
            studyClearBtn.offBtn(0);
            updateHistoryList(historyList, "all");
        } else if(v==purchaseBtn) {
            startActivity(new Intent(getActivity(), PassActivity.class));
        } else if(v==studyOnBtn) {
            studyAllBtn.offBtn(0);
            studyOnBtn.onBtn(R.drawable.center_border_on);
            studyClearBtn.offBtn(0);
            updateHistoryList(historyList, "on");
        } else if(v==studyClearBtn) {
            studyAllBtn.offBtn(0);
            studyOnBtn.offBtn(0);
            studyClearBtn.onBtn(R.drawable.right_border_on);
            updateHistoryList(historyList, "clear");
        } else if(v==settingBtn) {
            // The cast requires the host activity to be MainActivity; any other host throws
            // ClassCastException here.
            MainActivity activity = (MainActivity) getActivity();
            activity.showSettingFragment();
        }
    }

    public static MyStudyFragment newInstance() {
        MyStudyFragment fragment = new MyStudyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public MyStudyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mainLayout = inflater.inflate(R.layout.fragment_my_study, container, false);
        userImg = (CircularNetworkImageView) mainLayout.findViewById(R.id.my_user_img);
        userId = (TextView) mainLayout.findViewById(R.id.my_user_id);
        userEmail = (TextView) mainLayout.findViewById(R.id.my_user_email);
        studyVideoCnt = (TextView) mainLayout.findViewById(R.id.my_study_video_cnt);
        studyTime = (TextView) mainLayout.findViewById(R.id.my_study_time);
        videoListView = (ListView) mainLayout.findViewById(R.id.my_study_video_list);
        myStudyScroll = (ScrollView) mainLayout.findViewById(R.id.my_study_scroll);
        studyAllBtn = (ToggleTextBtn) mainLayout.findViewById(R.id.my_study_all_btn);
        studyOnBtn = (ToggleTextBtn) mainLayout.findViewById(R.id.my_study_on_btn);
        studyClearBtn = (ToggleTextBtn) mainLayout.findViewById(R.id.my_study_clear_btn);
        settingBtn = (ImageView) mainLayout.findViewById(R.id.my_study_setting_btn);
        settingBtn.setOnClickListener(this);
        // The image loader must exist before the setImageUrl calls below, which take it as their
        // loader.
        mImageLoader = VolleySingleton.getInstance(getContext()).getImageLoader();

        // This must follow the three toggle lookups above, since it registers listeners on those
        // views and marks "all" as on.
        makeStudyHistoryBtn();

        historyList = StudyHistoryDBManager.selectStudyHistoryList(getActivity());

        // Sums the stored study time of every history entry. NumberUtils.toInt returns 0 for null
        // or non-numeric strings, so a bad row adds nothing: "120" and "abc" total 120.
        int studyTimeInt = 0;
        for(StudyHistory history : historyList) {
            studyTimeInt += NumberUtils.toInt(history.getStudyTime());
            Utils.log("STUDY TIME: " + studyTimeInt);
        }
        String formatTime = DateUtil.getStudyTimeFormat(studyTimeInt);
        // The count shown is the total number of history entries, whichever filter is selected
        // later.
        studyVideoCnt.setText(String.valueOf(historyList.size()) +"개");
        studyTime.setText(formatTime);

        passInfo = (TextView) mainLayout.findViewById(R.id.my_user_pass);
        passDuration = (TextView) mainLayout.findViewById(R.id.my_user_duration);

        purchaseBtn = (ImageView) mainLayout.findViewById(R.id.my_study_purchase_pass_btn);
        purchaseBtn.setOnClickListener(this);

        // When no user is logged in, the profile and pass fields keep their layout defaults and
        // the login fragment is requested, but the list and chart are still built and the view is
        // still returned.
        if(TubeLoginManager.isLogin(getActivity())) {
            User userModel = TubeLoginManager.userInfo(getActivity());
            if(userModel.getImage().contains("nodata")) {
                userImg.setImageUrl(DEFAULT_USER_IMAGE, mImageLoader);
            } else {
                userImg.setImageUrl(userModel.getImage(), mImageLoader);
            }
            userId.setText(userModel.getNickname() + " 님");
            userEmail.setText(userModel.getId());
            // "FREE" means the user holds no pass. Any other type is mapped to a display name by
            // PassManager and shown with the pass end date.
            if(userModel.getPassType().equals("FREE")) {
                passInfo.setText("보유한 이용권이 없습니다");
            } else {
                String passName = PassManager.getPassName(userModel.getPassType());
                passInfo.setText(passName);
                passDuration.setText(userModel.getEnddt() + " 까지");
            }
        } else {
            Utils.makeWhiteToast(getContext(), "로그인 해주세요.");
            MainActivity activity = (MainActivity) getActivity();
            activity.showLoginFragment();
        }

        List<VideoContent> videoContentList = new ArrayList<VideoContent>();
        videoListAdapter = new MyHistoryVideoListAdapter(getContext(), videoContentList, new AsyncCallBack<CallBackEvent>() {
            @Override
            public void call(CallBackEvent data) {
                // Only "CLICK" events start a fetch; any other event from the adapter is ignored.
                if(data.getEvent().equals("CLICK")) {
                    SEL_VIDEO = (Video) data.getData();
                    new AsyncCaptionTask().execute(SEL_VIDEO.getId(), SEL_VIDEO.getPart());
                }
            }
        });
        // The adapter must be attached before updateHistoryList runs below, because that method
        // pushes rows into it and measures the list through listView.getAdapter().
        videoListView.setAdapter(videoListAdapter);

        /** CHART DATA */
        List<String> xValues = new ArrayList<String>();
        List<Integer> yValues = new ArrayList<Integer>();
        int maxValue=0;
        List<StudyTime> studyTimes = new ArrayList<StudyTime>();
        // Walks day offsets from -6 up to 0, so today is the last point and the seven points run
        // oldest to newest. substring(4) drops the four-digit year from the yyyyMMdd string, and
        // the rest becomes an "MM.DD" label: a value ending in 0315 is labelled 03.15.
        for(int i=6; i>-1; i--) {
            String date = DateUtil.getYYYYMMDD(-1 * i);
            StudyTime model = StudyTimeDBManager.selectStudyTime(getContext(), date);
            studyTimes.add(model);
            String tempDate = date.substring(4, date.length());
            String yylabel = tempDate.substring(0,2) + "." + tempDate.substring(2,4);
            xValues.add(yylabel);
            // Integer division by 60 turns the stored value into whole minutes; 119 becomes 1 and
            // an unparsable value becomes 0.
            Integer studyMinutes = NumberUtils.toInt(model.getTime())/60;
            maxValue = studyMinutes >= maxValue ? studyMinutes : maxValue;
            yValues.add(studyMinutes);
        }
        // Adds headroom above the tallest point: 1 when the peak is under 10, otherwise 20%
        // truncated. A peak of 7 gives an axis max of 8 and a peak of 45 gives 54. A peak of 0
        // still gives 1, so the axis never has zero height.
        int labelCnt = maxValue < 10 ? 1 : (int) (maxValue * 0.2);
        maxValue = maxValue + labelCnt;
        /** CHART DATA END */

        updateHistoryList(historyList, "all");

        // 차트
        mChart = (LineChart) mainLayout.findViewById(R.id.chart);
        mChart.setDescription("");
        mChart.setNoDataTextDescription("You need to provide data for the chart.");

        // enable touch gestures
        mChart.setTouchEnabled(true);
        // enable scaling and dragging
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setPinchZoom(true);

        /** 마커처리 **/
        MyMarkerView mv = new MyMarkerView(getContext(), R.layout.chart_marker);
        mChart.setMarkerView(mv);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineColor(Utils.convertColorToInt("#333333"));
        xAxis.setDrawGridLines(false);
        // Skipping zero labels draws all seven date labels under the points.
        xAxis.setLabelsToSkip(0);
        xAxis.setYOffset(10f);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        // The axis runs from 0 to the padded maximum computed above, so the highest day never
        // touches the top edge.
        leftAxis.setAxisMaxValue(Float.valueOf(maxValue));
        leftAxis.setAxisMinValue(0f);
        leftAxis.setDrawZeroLine(false);
        // Forces exactly four evenly spaced labels between the axis minimum and maximum.
        leftAxis.setLabelCount(4, true);
        leftAxis.setXOffset(10f);
        leftAxis.setValueFormatter(new MyValueFormmater());
        // limit lines are drawn behind data (and not on top)
        leftAxis.setDrawLimitLinesBehindData(true);

        // Only the left axis is drawn, so values are read from one side.
        mChart.getAxisRight().setEnabled(false);

        setData(yValues, xValues, Float.valueOf(maxValue));
        // The line is revealed left to right over 2500 ms with an ease-in-out curve.
        mChart.animateX(2500, Easing.EasingOption.EaseInOutQuart);
        Legend legend = mChart.getLegend();
        legend.setEnabled(false);

        return mainLayout;
    }

    /**
     * Copies the labels, then wraps each minute count in an Entry whose x index is its list
     * position, so yValues and xValues must have the same length and order. A single filled
     * dataset is built and handed to the chart.
     */
    private void setData(List<Integer> yValues, List<String>xValues, float maxValue) {

        ArrayList<String> xVals = new ArrayList<String>();
        for (String xValue : xValues) {
            xVals.add(xValue);
        }

        ArrayList<Entry> entries = new ArrayList<Entry>();
        for(int i=0; i< yValues.size(); i++) {
            float val = yValues.get(i);
            entries.add(new Entry(val, i));
        }

        // create a dataset
        LineDataSet dataSet = new LineDataSet(entries, null);
        dataSet.setFillAlpha(110);
        dataSet.setFillColor(Color.RED);
        dataSet.setColor(Utils.convertColorToInt("#aaaaaa"));
        dataSet.setCircleColor(Utils.convertColorToInt("#fc303b"));
        dataSet.setLineWidth(1f);
        dataSet.setCircleRadius(4f);
        dataSet.setDrawCircleHole(true);
        dataSet.setValueTextSize(9f);
        dataSet.setCircleColorHole(Utils.convertColorToInt("#ffffff"));
        dataSet.setValueTextColor(Utils.convertColorToInt("#00333333"));
        dataSet.setFillDrawable(ContextCompat.getDrawable(getContext(), R.drawable.fade_red));
        dataSet.setDrawFilled(true);

        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(dataSet);

        LineData data = new LineData(xVals, dataSets);

        // set data
        mChart.setData(data);
    }

    /**
     * "all" copies every entry, "clear" keeps entries whose progress percent is exactly 100, and
     * any other type (used for "on") keeps those under 100. The percent uses integer division, so
     * position 199 of maxPosition 200 gives 99 and counts as in progress. maxPosition must be
     * nonzero; zero throws ArithmeticException.
     */
    private void updateHistoryList(List<StudyHistory> data, String type) {

        List<StudyHistory> tempData = new ArrayList<StudyHistory>();
        if(type.equals("all")) {
            tempData.addAll(data);
        } else if(type.equals("clear")) {
            for(StudyHistory model : data) {
                int perPer = 100 * model.getPosition() / model.getMaxPosition() ;
                if(perPer==100) {
                    tempData.add(model);
                }
            }
        } else {
            for(StudyHistory model : data) {
                int perPer = 100 * model.getPosition() / model.getMaxPosition() ;
                if(perPer<100) {
                    tempData.add(model);
                }
            }
        }

        // Pairs videos into rows of two: the current VideoContent is stored and a new one started
        // each time its size reaches an even number. With an odd count, the last row gets an empty
        // Video as placeholder, so three entries give rows [a,b] and [c,blank].
        List<VideoContent> videoContentList = new ArrayList<VideoContent>();
        VideoContent model = new VideoContent();
        for(StudyHistory h : tempData) {
            model.addVideo(makeVideoByHistory(h));
            if(model.getVideos().size() % 2 == 0) {
                videoContentList.add(model);
                model = new VideoContent();
            }
        }
        if(tempData.size() % 2 == 1) {
            model.addVideo(new Video());
            videoContentList.add(model);
        }
        videoListAdapter.updateList(videoContentList);
        // This must run after updateList so the measurement sees the new rows. It expands the
        // ListView to its full content height so the outer ScrollView scrolls through every row.
        setListViewHeightBasedOnChildren(videoListView);
        // Keeps the list from taking focus away from the surrounding scroll view.
        videoListView.setFocusable(false);
    }

    private void makeStudyHistoryBtn() {
        studyAllBtn.setOnClickListener(this);
        studyOnBtn.setOnClickListener(this);
        studyClearBtn.setOnClickListener(this);

        // Starts with "all" shown as selected, matching the "all" filter applied in onCreateView.
        studyAllBtn.onBtn(R.drawable.left_border_on);
    }

    // Fragment initialize for ListView in ScrollView
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        // Rows are measured no wider than the list's current width. Before the list has been laid
        // out, getWidth is 0.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        View view = null;
        // Each row is freshly created through getView with no recycled view, measured with
        // unbounded height, and its height is added to the total.
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, null, listView);
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Removes 30 px for each gap between rows. Four rows of 200 px give 800 - 90 = 710. An
        // empty adapter gives a divider of -30 and so a height of 30.
        int divider = 30 * (listAdapter.getCount() - 1);
        params.height = totalHeight - divider;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Copies the history row's fields into the Video the adapter displays. Description, category
     * and service type are not set here; AsyncCaptionTask fills them once the video is tapped.
     */
    private Video makeVideoByHistory(StudyHistory data) {
        Video model = new Video();
        model.setId(data.getVid());
        model.setPart(data.getPart());
        model.setTitle(data.getTitle());
        model.setDuration(data.getDuration());
        model.setImage(data.getImage());
        model.setPosition(data.getPosition());
        model.setMaxPosition(data.getMaxPosition());
        model.setStatus(data.getStatus());
        return model;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * param[0] is the video id and param[1] its part. The request runs on a background thread and
     * returns the raw response string. onPostExecute runs on the main thread, where it parses the
     * response and merges it into SEL_VIDEO.
     */
    private class AsyncCaptionTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String ... param) {
            String url = "http://video-service.example/svc/api/video/" + param[0] + "/" + param[1];
            return HttpUtil.request(url);
        }
        @Override
        protected void onPostExecute(String response) {

            super.onPreExecute();
            JsonObject json = JsonUtil.convertJsonStrToJsonObj(response);
            Video videoModel = JsonUtil.convertToCustomObject(json, Video.class);

            // Only these three fields are taken from the response; the rest of SEL_VIDEO keeps the
            // values copied from the history row.
            SEL_VIDEO.setDescription(videoModel.getDescription());
            SEL_VIDEO.setCategory(videoModel.getCategory());
            SEL_VIDEO.setSvctype(videoModel.getSvctype());

            // The activity opens only if the fetched video is allowed for this user and the screen
            // is still shown; otherwise nothing happens.
            if(isAdded() && TubeLoginManager.isAvailableVideo(getContext(), videoModel)) {
                Intent intent = new Intent(getContext(), VideoInfoActivity.class);
                intent.putExtra("VIDEO", SEL_VIDEO);
                startActivity(intent);
            }
        }
    }

}
