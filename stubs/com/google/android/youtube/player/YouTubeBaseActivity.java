/*
 * STAND-IN for the YouTube Android Player API (not on a registry here): only the members the app
 * calls. The player plays no media; its position advances with the clock (SystemClock, which
 * Robolectric drives) while it plays, and it reports to the listeners the way the real player does.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
