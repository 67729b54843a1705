/*
 * STAND-IN for the YouTube Android Player API (not on a registry here): only the members the app
 * calls. The player plays no media; its position advances with the clock (SystemClock, which
 * Robolectric drives) while it plays, and it reports to the listeners the way the real player does.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

    enum ErrorReason { UNEXPECTED_SERVICE_DISCONNECTION, INTERNAL_ERROR }

    enum PlayerStyle { DEFAULT, CHROMELESS, MINIMAL }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    void loadVideo(String videoId);

    void play();

    void pause();

    void seekToMillis(int millis);

    int getCurrentTimeMillis();

    int getDurationMillis();

    void release();

    void setPlayerStyle(PlayerStyle style);

    void setPlaybackEventListener(PlaybackEventListener listener);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);
}
