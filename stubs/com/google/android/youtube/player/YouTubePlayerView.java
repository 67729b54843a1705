/*
 * STAND-IN for the YouTube Android Player API (not on a registry here): only the members the app
 * calls. The player plays no media; its position advances with the clock (SystemClock, which
 * Robolectric drives) while it plays, and it reports to the listeners the way the real player does.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    /** Every stand-in video lasts ten minutes. */
    static final int DURATION_MILLIS = 10 * 60 * 1000;
    static final int LOADING_MILLIS = 1000;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The developer key is ignored, and success is always reported on the next main-looper turn;
     * the real view connects to the YouTube service and can report onInitializationFailure.
     */
    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        final Player player = new Player();
        player.handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        });
    }

    static class Player implements YouTubePlayer {
        final Handler handler = new Handler(Looper.getMainLooper());
        private PlaybackEventListener playbackListener;
        private PlayerStateChangeListener stateListener;
        private PlayerStyle style = PlayerStyle.DEFAULT;
        private int positionMillis;
        private long playingSince;
        private boolean playing;
        private boolean released;

        private final Runnable endCheck = new Runnable() {
            @Override
            public void run() {
                synchronized (Player.this) {
                    if (!playing || getCurrentTimeMillis() < DURATION_MILLIS) {
                        return;
                    }
                    positionMillis = DURATION_MILLIS;
                    playing = false;
                }
                if (stateListener != null) stateListener.onVideoEnded();
            }
        };

        /** Loading takes a second of the clock, then the video starts from the beginning. */
        @Override
        public void loadVideo(final String videoId) {
            synchronized (this) {
                positionMillis = 0;
                playing = false;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (stateListener != null) stateListener.onLoading();
                }
            });
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (released) return;
                    if (stateListener != null) stateListener.onLoaded(videoId);
                    play();
                    if (stateListener != null) stateListener.onVideoStarted();
                }
            }, LOADING_MILLIS);
        }

        @Override
        public synchronized void play() {
            // A released player returns quietly here, and the other calls also go on after
            // release; the real player throws IllegalStateException for calls on a released
            // player.
            if (playing || released) return;
            playing = true;
            playingSince = SystemClock.uptimeMillis();
            handler.removeCallbacks(endCheck);
            handler.postDelayed(endCheck, DURATION_MILLIS - positionMillis);
            post(new Runnable() {
                @Override
                public void run() {
                    if (playbackListener != null) playbackListener.onPlaying();
                }
            });
        }

        @Override
        public synchronized void pause() {
            if (!playing) return;
            positionMillis = getCurrentTimeMillis();
            playing = false;
            handler.removeCallbacks(endCheck);
            post(new Runnable() {
                @Override
                public void run() {
                    if (playbackListener != null) playbackListener.onPaused();
                }
            });
        }

        @Override
        public synchronized void seekToMillis(final int millis) {
            positionMillis = Math.max(0, Math.min(millis, DURATION_MILLIS));
            playingSince = SystemClock.uptimeMillis();
            if (playing) {
                handler.removeCallbacks(endCheck);
                handler.postDelayed(endCheck, DURATION_MILLIS - positionMillis);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (playbackListener != null) playbackListener.onSeekTo(millis);
                }
            });
        }

        @Override
        public synchronized int getCurrentTimeMillis() {
            if (!playing) return positionMillis;
            return (int) Math.min(DURATION_MILLIS, positionMillis + SystemClock.uptimeMillis() - playingSince);
        }

        @Override
        public int getDurationMillis() {
            return DURATION_MILLIS;
        }

        @Override
        public synchronized void release() {
            released = true;
            playing = false;
            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
            this.style = style;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            this.playbackListener = listener;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            this.stateListener = listener;
        }

        private void post(Runnable r) {
            if (!released) handler.post(r);
        }
    }
}
