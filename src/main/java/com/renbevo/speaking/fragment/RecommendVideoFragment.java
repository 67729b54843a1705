/*
 * Shows the logged-in user's recommended videos as a list whose rows each hold two videos.
 * Creating the view starts updateVideo, which runs AsyncApiClient off the UI thread to fetch the
 * recommend list for the user's id and turn each JSON entry into a Video. Back on the UI thread,
 * makeVideoList pairs the videos into VideoContent rows and installs the adapter.
 * setListViewHeightBasedOnChildren then sets the ListView's height to its content. A click on a
 * video opens VideoInfoActivity, but only when TubeLoginManager.isAvailableVideo allows it; the
 * static mContext set in onCreateView is what that check uses.
 */
package com.renbevo.speaking.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.renbevo.speaking.BasicStudyActivity;
import com.renbevo.speaking.R;
import com.renbevo.speaking.VideoInfoActivity;
import com.renbevo.speaking.adapter.ChannelVideoListAdapter;
import com.renbevo.speaking.handler.AsyncCallBack;
import com.renbevo.speaking.manager.TubeLoginManager;
import com.renbevo.speaking.model.CallBackEvent;
import com.renbevo.speaking.model.User;
import com.renbevo.speaking.model.Video;
import com.renbevo.speaking.model.VideoContent;
import com.renbevo.speaking.utils.HttpUtil;
import com.renbevo.speaking.utils.JsonUtil;
import com.renbevo.speaking.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RecommendVideoFragment extends Fragment implements View.OnClickListener {

    private View mainLayout;
    TextView startBtn;
    NetworkImageView banner;
    ListView videoListView;
    ImageLoader mImageLoader;
    User user;
    ChannelVideoListAdapter videoListAdpater;
    /**
     * Static, so it is shared by every instance; it is reassigned on each onCreateView and read
     * later by the adapter's click callback.
     */
    static Context mContext;

    @Override
    public void onClick(View view) {
        if(view == startBtn){
            Intent intent = new Intent(getActivity(), BasicStudyActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The arguments Bundle is attached empty; nothing is read back from it here.
     */
    public static RecommendVideoFragment newInstance() {
        RecommendVideoFragment fragment = new RecommendVideoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public RecommendVideoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mainLayout = inflater.inflate(R.layout.fragment_recommend_video, container, false);
        // Assigned before updateVideo so that the click callback built later has a context.
        mContext = getContext();

        videoListView = (ListView) mainLayout.findViewById(R.id.recommend_video_list);
        // A new fetch starts every time the view is created, for example after the fragment
        // returns from the back stack.
        updateVideo();
        return mainLayout;
    }

    public void updateVideo(){
        AsyncApiClient serverReq = new AsyncApiClient();
        serverReq.execute();
    }

    /**
     * Always hands a non-null list to onPostExecute. If an exception is thrown partway through the
     * loop, the videos converted before it are still returned.
     */
    private class AsyncApiClient extends AsyncTask<String, Void, List<Video>> {

        @Override
        protected List<Video> doInBackground(String... params) {

            List<Video> videos = new ArrayList<>();
            // The user id is read inside the try below, so a null user ends in a caught exception
            // and an empty list.
            User user = TubeLoginManager.userInfo(getActivity());
            try {
                // The response body follows redirects and is parsed into an object, which is then
                // converted to a List of raw entries, one per video.
                List list = JsonUtil.convertObjToList(JsonUtil.convertJsonStrToObject(HttpUtil.requestWithRedirect("http://service.example/svc/api/recommend/list/"+user.getId())));
                for(Object o : list){
                    Video video = JsonUtil.convertToCustomObject(o, Video.class);
                    videos.add(video);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return videos;
        }
        /**
         * Runs on the UI thread, so it can touch the ListView.
         */
        protected void onPostExecute(List<Video> videos) {
            super.onPreExecute();
            makeVideoList(videos);
            // Must come after makeVideoList, because the height is measured from the adapter that
            // call installs.
            setListViewHeightBasedOnChildren(videoListView);
        }
    }

    /**
     * Mutates the caller's list when it pads it. For example, 5 videos become 6 and form rows
     * [1,2], [3,4], [5,blank]. Because the count is always even, the last partial VideoContent is
     * always empty after the loop, so no video is dropped.
     */
    public void makeVideoList(List<Video> videos){
        // pad to an even count so every row holds two videos
        if(videos.size()%2==1) videos.add(new Video());
        List<VideoContent> videoRows = new ArrayList();
        VideoContent videoRow = new VideoContent();
        for(Video video : videos){
            videoRow.addVideo(video);
            // Each row starts as a fresh VideoContent, so its size reaches 2 exactly when it fills
            // up.
            if(videoRow.getVideos().size()%2==0) {
                videoRows.add(videoRow);
                videoRow = new VideoContent();
            }
        }
        // With the 5-video example this logs "# 6,3".
        Utils.log("# " + videos.size() + "," + videoRows.size());
        videoListAdpater = new ChannelVideoListAdapter(getActivity(), videoRows, new AsyncCallBack<CallBackEvent>() {
            @Override
            public void call(CallBackEvent event) {
                // Events other than "CLICK" are ignored.
                if (event.getEvent().equals("CLICK")) {
                    Video video = (Video)event.getData();
                    if(TubeLoginManager.isAvailableVideo(mContext, video)) {
                        Intent intent = new Intent(getActivity(), VideoInfoActivity.class);
                        // The selected Video is passed under the key "VIDEO" for VideoInfoActivity
                        // to read.
                        intent.putExtra("VIDEO", video);
                        startActivity(intent);
                    }
                }
            }
        });
        videoListView.setAdapter(videoListAdpater);
    }

    /**
     * Sums the measured height of every row plus the dividers between them. For example, 3 rows of
     * 200px with a 1px divider give 600 + 1×2 = 602. Returns without changing anything when no
     * adapter is set.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // Rows are measured no wider than the ListView's current width, with their height left
        // free.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);

        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // A fresh row view is created for each position, with no convertView to reuse, because
            // it is only used for measuring.
            view = listAdapter.getView(i, null, listView);
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // There is one divider fewer than there are rows.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
