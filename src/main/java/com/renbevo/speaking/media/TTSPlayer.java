/*
 * Wraps one TextToSpeech engine held in a static field. init must run before play or isPlaying,
 * because both use the engine it creates; calling init again stops and shuts down the old engine
 * first. Once the engine reports success, a progress listener forwards start, finish and error to
 * the callback given to init. play picks the voice for the region and speaks the text, and stop
 * cancels speech and clears IS_PLAYING.
 */
package com.renbevo.speaking.media;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.renbevo.speaking.handler.AsyncCallBack;
import com.renbevo.speaking.utils.RegionHelper;

import java.util.HashMap;
import java.util.Locale;

public class TTSPlayer {


    private static TextToSpeech tts;
    private static boolean IS_PLAYING;
    private static Context context;
    private static boolean IS_TTS_POSSIBLE = true;


    public static TextToSpeech init(Context context, final AsyncCallBack<String> callBack) {
        try {
            if (tts != null) {
                tts.stop();
                tts.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // On failure no progress listener is attached, so callBack never hears from this
                // engine.
                if (status == TextToSpeech.SUCCESS) {
                    tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onStart(String utteranceId) {
                            callBack.call("start");
                        }

                        @Override
                        public void onDone(String utteranceId) {
                            // Reports finish only while IS_PLAYING is true, which stop clears.
                            if (IS_PLAYING) {
                                callBack.call("finish");
                            }
                        }

                        @Override
                        public void onError(String utteranceId) {
                            callBack.call("error");
                        }
                    });

                } else {
                    IS_TTS_POSSIBLE = false;
                }
            }
        });
        return tts;
    }


    public static boolean isPlaying() {
        return tts.isSpeaking();
    }


    public static void play(Context context, String text, String region) {

        Locale locale = RegionHelper.getLocale(region);
        // setLanguage returns a status code. With missing voice data or an unsupported language
        // the method returns without speaking and without any callback.
        int result = tts.setLanguage(locale);

        if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
            // 0.9 is slightly slower than the normal rate of 1.0.
            tts.setSpeechRate(0.9f);
        } else {
            IS_TTS_POSSIBLE = false;
            return; // no voice for this language
        }

        HashMap<String, String> params = new HashMap<String, String>();
        // Giving an utterance id is what makes the engine call the progress listener for this
        // utterance.
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "utteranceId");
        // QUEUE_FLUSH drops anything still queued or speaking, so a new play replaces the current
        // speech.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
        IS_PLAYING = true;

    }

    public static void stop() {
        if (tts != null) {
            tts.stop();
            IS_PLAYING = false;
        }
    }


}
