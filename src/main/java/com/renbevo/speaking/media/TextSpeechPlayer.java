/*
 * Chooses between the device speech engine and streamed audio by the static isTTS flag. The flag
 * starts false, so streaming is used until setTTSMode(true). init prepares only the engine side.
 */
package com.renbevo.speaking.media;

import android.content.Context;

import com.renbevo.speaking.handler.AsyncCallBack;

public class TextSpeechPlayer {

    public static boolean isTTS;

    public static void init(Context context, AsyncCallBack<String> callBack) {
        TTSPlayer.init(context, callBack);
    }

    public static void play(Context context, String text, String region, AsyncCallBack<String> back){
        if (isTTS) {
            // The engine side reports through the callback given to init, so back is not passed
            // on.
            TTSPlayer.play(context, text, region);
        } else {
            StreamPlayer.playTTS(context, text, region, back);
        }
    }

    public static void setTTSMode(boolean status) {
        isTTS = status;
    }

    public static void stop() {
        try {
            // Both players are stopped whatever the mode, so a player started before a mode switch
            // is stopped too.
            StreamPlayer.stop();
            TTSPlayer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isPlaying() {
        if (isTTS) {
            return TTSPlayer.isPlaying();
        } else {
            return StreamPlayer.isPlaying();
        }
    }
}
