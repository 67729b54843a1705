package com.renbevo.speaking;

import android.os.Bundle;

import com.renbevo.speaking.model.Video;

/**
 * A banner's movie list: the newest videos of the banner's category, under the banner's title.
 */
public class FeaturedVideoActivity extends ChannelInfoActivity {

    Video banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        banner = getIntent().getParcelableExtra("VIDEO");
        super.onCreate(savedInstanceState);
        titleView.setText(banner.getTitle());
    }

    @Override
    protected String getListUrl() {
        return "http://api.example/svc/api/list/new/" + banner.getCategory() + "/0/1";
    }

    @Override
    protected void showVideos(java.util.List<Video> videos) {
        super.showVideos(videos);
        titleView.setText(banner.getTitle());
    }
}
