package com.renbevo.speaking.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One list row holding several videos side by side.
 */
public class VideoContent {

    private List<Video> videos = new ArrayList<Video>();

    public void addVideo(Video video) {
        videos.add(video);
    }

    public List<Video> getVideos() {
        return videos;
    }
}
