/*
 * Fetches a JSON list of videos on a background task and parses each item into a Video. Back on
 * the UI thread, it lays them out two per row in a list whose taps open VideoInfoActivity.
 * onCreate starts the task with the URL from getListUrl, and onPostExecute hands the result to
 * showVideos. Both are overridable, so a subclass whose getListUrl needs its own fields must set
 * them before calling super.onCreate.
 */
package com.renbevo.speaking;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevo.speaking.adapter.ChannelVideoListAdapter;
import com.renbevo.speaking.fragment.RecommendVideoFragment;
import com.renbevo.speaking.handler.AsyncCallBack;
import com.renbevo.speaking.model.CallBackEvent;
import com.renbevo.speaking.model.Video;
import com.renbevo.speaking.model.VideoContent;
import com.renbevo.speaking.utils.HttpUtil;
import com.renbevo.speaking.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel's page: the videos of the channel given by the "CID" extra, two a row.
 * FeaturedVideoActivity shows a banner's list the same way.
 */
public class ChannelInfoActivity extends AppCompatActivity {

    ListView videoListView;
    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_info);

        titleView = (TextView) findViewById(R.id.channel_title);
        videoListView = (ListView) findViewById(R.id.channel_video_list);

        // The task starts only after both views are found, since showVideos writes to them when it
        // finishes.
        new VideoListTask().execute(getListUrl());
    }

    protected String getListUrl() {
        return "http://api.example/svc/api/channel/" + getIntent().getStringExtra("CID");
    }

    protected void showVideos(List<Video> videos) {
        // An empty list leaves the title unchanged.
        if (videos.size() > 0) {
            titleView.setText(videos.get(0).getChannelName());
        }
        // pad to an even count so every row holds two videos
        if (videos.size() % 2 == 1) videos.add(new Video());
        List<VideoContent> videoRows = new ArrayList<VideoContent>();
        VideoContent videoRow = new VideoContent();
        for (Video video : videos) {
            videoRow.addVideo(video);
            if (videoRow.getVideos().size() == 2) {
                videoRows.add(videoRow);
                videoRow = new VideoContent();
            }
        }
        // Only "CLICK" events act, and the event data is the tapped Video, which is passed on as
        // the "VIDEO" extra.
        videoListView.setAdapter(new ChannelVideoListAdapter(this, videoRows, new AsyncCallBack<CallBackEvent>() {
            @Override
            public void call(CallBackEvent event) {
                if (event.getEvent().equals("CLICK")) {
                    Intent intent = new Intent(ChannelInfoActivity.this, VideoInfoActivity.class);
                    intent.putExtra("VIDEO", (Video) event.getData());
                    startActivity(intent);
                }
            }
        }));
        // Runs after setAdapter because the height is worked out from the adapter's rows.
        RecommendVideoFragment.setListViewHeightBasedOnChildren(videoListView);
    }

    private class VideoListTask extends AsyncTask<String, Void, List<Video>> {

        @Override
        protected List<Video> doInBackground(String... params) {
            List<Video> videos = new ArrayList<Video>();
            try {
                List<Object> list = JsonUtil.convertObjToList(JsonUtil.convertJsonStrToObject(HttpUtil.request(params[0])));
                for (Object o : list) {
                    videos.add(JsonUtil.convertToCustomObject(o, Video.class));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return videos;
        }

        @Override
        protected void onPostExecute(List<Video> videos) {
            showVideos(videos);
        }
    }
}
