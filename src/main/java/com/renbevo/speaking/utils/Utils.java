/*
 * Android helpers: custom-layout toasts held on screen by a timer, dp and pixel conversions,
 * logging under one tag, string hashing and color parsing. The three popup methods share one
 * pattern. Each inflates a layout and shows it in a Toast near the bottom. A CountDownTimer of
 * TOAST_DURATION then shows it again every TICK_INTERVAL and cancels it at the end. Any exception
 * falls back to a plain short toast.
 */
package com.renbevo.speaking.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renbevo.speaking.R;

import java.util.Random;

public class Utils {
	private static Random random = new Random();
	/**
	 * Milliseconds between repeated show calls on a popup toast.
	 */
	private static int TICK_INTERVAL = 500;
	/**
	 * Milliseconds a popup stays up before the timer cancels it; with 500 ms ticks that means
	 * about three repeated shows.
	 */
	private static int TOAST_DURATION = 1500;
	
	public static void makeToast(Context context, String message) {
		try {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.toast, null);
			
			TextView text = (TextView)layout.findViewById(R.id.toast_text);
			text.setText(message.trim());
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			
			final Toast toast = new Toast(context);
			toast.setView(layout);
			// The offset of 350 is in pixels above the bottom edge, so its size in dp changes with
			// screen density.
			toast.setGravity(Gravity.BOTTOM, 0, 350);
			toast.show();
			
			// Showing the toast again on each tick and cancelling it on finish keeps it visible
			// for TOAST_DURATION instead of the system's fixed toast length.
			CountDownTimer timer = new CountDownTimer(TOAST_DURATION, TICK_INTERVAL) {
				
				@Override
				public void onTick(long millisUntilFinished) {
					toast.show();
				}
				
				@Override
				public void onFinish() {
					toast.cancel();
				}
			};
			toast.show();
			timer.start();	    	
		} catch (Exception e) {
			// The fallback uses the untrimmed message and the default toast layout.
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
    }
	
	public static void makeWhiteToast(Context context, String message) {
		try {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.toast_white, null);
			
			TextView text = (TextView)layout.findViewById(R.id.toast_white_text);
			text.setText(message.trim());
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			
			final Toast toast = new Toast(context);
			toast.setView(layout);
			toast.setGravity(Gravity.BOTTOM, 0, 350);
			toast.show();
			
			CountDownTimer timer = new CountDownTimer(TOAST_DURATION, TICK_INTERVAL) {
				
				@Override
				public void onTick(long millisUntilFinished) {
					toast.show();
				}
				
				@Override
				public void onFinish() {
					toast.cancel();
				}
			};
			toast.show();
			timer.start();	    	
		} catch (Exception e) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
    }
	
	public static int dpToPx(int value) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		// Uses the system density, not a context's; the cast truncates, so 10 at density 1.5 gives
		// 15 and 3 gives 4.
		return (int)(value * density);
	}
	
	public static int pxToDp(int value) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		// 15 at density 2.0 gives 7, because the fraction of 7.5 is truncated.
		return (int)(value / density);
	}
	
	public static void showRepeatSpeakPopup(Context context, int gravityY) {
		try {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.toast_repeat_speak, null);
			
			final Toast toast = new Toast(context);
			toast.setView(layout);
			// Unlike the other popups, the pixel offset from the bottom comes from the caller.
			toast.setGravity(Gravity.BOTTOM, 0, gravityY);
			
			toast.show();
			
			CountDownTimer timer = new CountDownTimer(TOAST_DURATION, TICK_INTERVAL) {
				
				@Override
				public void onTick(long millisUntilFinished) {
					toast.show();
				}
				
				@Override
				public void onFinish() {
					toast.cancel();
				}
			};
			toast.show();
			timer.start();	    	
		} catch (Exception e) {
			// The fallback shows a fixed message because this popup's layout gets no text from
			// code.
			Toast.makeText(context, "한 문장씩 따라 읽어 보세요", Toast.LENGTH_SHORT).show();
		}
    }
	
	public static void log(String message, Throwable t) {
		// All log output goes to the tag "TEST" at info level.
		Log.i("TEST", message, t);
	}
	
	public static void log(String message) {
		Log.i("TEST", message);
	}
	
	public static float convertPixelsToDp(float px, Context ctx) {
		DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
	    // densityDpi / 160 is the scale factor, so at 320 dpi 300 px gives 150 dp; unlike pxToDp,
	    // this keeps the fraction and uses the given context.
	    float dp = px / (metrics.densityDpi / 160f);
	    return dp;
	}
	
	public static String toHashCode(String str) {
		// Equal strings give equal results, and a negative hash such as -42 becomes "42".
		return Integer.toString(Math.abs(str.hashCode()));
	}
	
	public static int convertColorToInt(String colorStr) {
		// Color.parseColor reads forms such as "#RRGGBB" or "#AARRGGBB" and throws
		// IllegalArgumentException on a string it does not recognize.
		return Color.parseColor(colorStr);
	}
}
