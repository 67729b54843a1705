/*
 * Plays audio from a URL through one shared MediaPlayer and tracks playback in IS_PLAYING. playTTS
 * builds a read-aloud request from a text and a language and passes it to play. The prepared
 * listener starts playback and sends "start", and the completion listener resets the player and
 * sends "finish". stop resets a playing player so the next play can set a new source.
 */
package com.renbevo.speaking.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.renbevo.speaking.handler.AsyncCallBack;
import com.renbevo.speaking.utils.Logger;
import com.renbevo.speaking.utils.RegionHelper;

public class StreamPlayer {

    public static MediaPlayer player = new MediaPlayer();
    public static Context context;
    /**
     * Set true only in the prepared listener; set false on completion, on stop and on a failed
     * play.
     */
    private static boolean IS_PLAYING = false;

    public static String DAUM_URL = "http://dic.daum.net/example/read.do?";

    public static boolean isPlaying(){
        return IS_PLAYING;
    }

    public static void stop() {
        // reset runs only while the player is playing; a player that is prepared but not started
        // is left as it is.
        if (player != null && player.isPlaying()) {
            player.stop();
            player.reset();
        }
        IS_PLAYING = false;
    }


    public static void play(Context context, String url, final AsyncCallBack<String> callBack) {
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            // setDataSource is valid only in the idle state, so the previous play must have ended
            // in reset through completion, stop or the catch below.
            player.setDataSource(context, Uri.parse(url));
            // prepare blocks until the source is ready, which for a remote URL includes network
            // access.
            player.prepare();

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    IS_PLAYING = false;
                    Logger.log("PLAYER FINISHED : " + IS_PLAYING + ", " + player.isPlaying());
                    player.stop();
                    player.reset();
                    callBack.call("finish");
                }
            });

            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts only here; nothing else in play calls start.
                    player.start();
                    IS_PLAYING = true;
                    Logger.log("PLAYER START");
                    callBack.call("start");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            player.reset(); // back to idle, so the next play can set its source
            IS_PLAYING = false;
        }
    }

    public static void playTTS(Context context, String text, String region, AsyncCallBack<String> back) {
        // For region JA and text "good day" the query is lang=ja&txt=good%20day; Uri.encode
        // escapes spaces and reserved characters.
        String url = DAUM_URL+"lang=" + getDaumRegion(region) + "&txt=" + Uri.encode(text);
        play(context, url, back);
    }


    /**
     * 다음사전 문장읽기
     * http://dic.daum.net/example/read.do?lang=en&txt=OK
     * lang - en, ja, zh, kr
     */
    private static String getDaumRegion(String region) {
        // Any region other than JA, CN or KO, including unknown values, falls back to "en".
        if (region.equals(RegionHelper.JA)) {
            return "ja";
        } else if (region.equals(RegionHelper.CN)) {
            return "zh";
        } else if (region.equals(RegionHelper.KO)) {
            return "kr";
        } else {
            return "en";
        }
    }


}
