/*
 * Shows custom toast layouts, holding either a message or an image, on screen for a chosen number
 * of milliseconds. Each call inflates its layout, shows the toast, and starts a CountDownTimer
 * that re-shows it every TICK_INTERVAL ms and cancels it when the duration ends. If any step
 * throws, a standard short toast is shown instead.
 */
package com.renbevo.speaking.manager;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renbevo.speaking.R;

import java.util.Random;

/***
 *  Toast 메세지 매니저
 */
public class ToastManager {

    private static Random random = new Random();
    private static int TICK_INTERVAL = 500;
    /**
     * Default display time in milliseconds; with the 500 ms tick, the timer re-shows the toast
     * about three times before cancelling it.
     */
    private static int TOAST_DURATION = 1500;

    public static void showToast(Context context, String msg){
        // Defaults are bottom gravity and a vertical offset of 350 pixels.
        showToast(context, msg, TOAST_DURATION, Gravity.BOTTOM , 350);
    }

    public static void showImage(Context context, int imgId, int duration, int margin){
        showImage(context, imgId, duration, Gravity.BOTTOM , margin);
    }

    public static void showImage(Context context, int imgId, int duration, int gravity, int margin){
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.toast_image, null);
            ImageView img = (ImageView)layout.findViewById(R.id.toast_img);
            // imgId must name a drawable resource; an invalid ID throws, and the fallback then
            // shows an empty standard toast.
            img.setImageDrawable( context.getResources().getDrawable(imgId) );

            final Toast toast = new Toast(context);
            toast.setView(layout);
            toast.setGravity(gravity, 0, margin);
            toast.show();

            CountDownTimer countDownTimer;
            // A toast stays up only for its own short or long length, so the timer keeps calling
            // show() to stretch it to duration, and onFinish removes it when the duration elapses.
            countDownTimer = new CountDownTimer(duration, TICK_INTERVAL) {
                public void onTick(long millisUntilFinished) {
                    toast.show();
                }
                public void onFinish() {
                    toast.cancel();
                }
            };
            toast.show();
            countDownTimer.start();
        } catch (Exception e){
            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, String msg, int duration, int gravity, int margin){
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.toast, null);
            TextView text = (TextView)layout.findViewById(R.id.toast_text);
            // The message is trimmed and shown at 16 sp.
            text.setText(msg.trim());
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);

            final Toast toast = new Toast(context);
            toast.setView(layout);
            toast.setGravity(gravity, 0, margin);
            toast.show();

            CountDownTimer countDownTimer;
            countDownTimer = new CountDownTimer(duration, TICK_INTERVAL) {
                public void onTick(long millisUntilFinished) {
                    toast.show();
                }
                public void onFinish() {
                    toast.cancel();
                }
            };
            toast.show();
            countDownTimer.start();
        } catch (Exception e){
            // The fallback shows the untrimmed message at the standard short length.
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
