/*
 * Plays one asset sound at a time through a single static MediaPlayer shared by all callers.
 * play(context, path) does nothing while isPlayerPlaying is true; otherwise it builds a new
 * player, loads the asset by file descriptor, prepares it synchronously and sets a completion
 * listener and a prepared listener. stop, play() and release act on the most recently created
 * player, so they need a prior play(context, path).
 */
package com.renbevo.speaking.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 사용은 AudioPlayer.play(context, assetPath); 로 사용한다.
 */
public class AudioPlayer {
    /**
     * Set before loading, so a second call made during loading or playback is ignored; stop,
     * shutdown, the completion listener and a load error clear it.
     */
    static boolean isPlayerPlaying = false;
    static MediaPlayer player;

    public static boolean isPlaying() {
        return isPlayerPlaying;
    }

    public static void play(Context context, String path) {
        if (!isPlayerPlaying) {
            isPlayerPlaying = true;
            // Each accepted call replaces the static reference; the previous player is not
            // released here.
            player = new MediaPlayer();
            player.setVolume(1f, 1f);
            player.setLooping(false);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);

                try {
                    AssetFileDescriptor descriptor = context.getAssets().openFd(path);
                    // Offset and length select the asset's range within the file the descriptor
                    // opens; the descriptor is closed once setDataSource has been given it.
                    player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                    descriptor.close();
                    player.prepare();

                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            // A normal finish, a stop or a failed load clears the flag.
                            isPlayerPlaying = false;
                        }
                    });

                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            player.start();

                        }
                    });

                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Releasing the failed player and clearing the flag lets the next
                    // play(context, path) try again.
                    player.release();
                    isPlayerPlaying = false;
                }
        }
    }

    /**
     * Stops without releasing; a stopped MediaPlayer must be prepared again before start works.
     */
    public static void stop() {
        player.stop();
        isPlayerPlaying = false;
    }

    /**
     * Restarts whatever player play(context, path) created last.
     */
    public static void play() {
        player.start();
    }

    public static void release() {
        player.release();
    }

    /**
     * Only clears the flag and leaves the player untouched, so the next play(context, path)
     * creates a new player.
     */
    public static void shutdown() {
        isPlayerPlaying = false;
    }

    public static Context mcontext;


}
