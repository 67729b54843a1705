/*
 * Hides the status bar of the given activity by setting its decor view's system UI visibility.
 */
package com.renbevo.speaking.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;

public class SvcSettingUtil {
	public static void changeScreenSize (Activity activity) {
		// hide the status bar
		final Window mWindow = activity.getWindow();
		
		// Sets the whole flag value, so it clears any other system UI flags set earlier.
		mWindow.getDecorView().setSystemUiVisibility(
	            View.SYSTEM_UI_FLAG_FULLSCREEN);
	}
}
