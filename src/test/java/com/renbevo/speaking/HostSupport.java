package com.renbevo.speaking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.renbevo.speaking.manager.TubeLoginManager;
import com.renbevo.speaking.model.User;

import java.net.BindException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Starts the stand-in servers and waits for the app's background work, as the host does. */
public class HostSupport {

    public static void startServers() {
        try {
            stubserver.AppServer.start();
            stubserver.DictionaryServer.start();
        } catch (BindException e) {
            // already started by this JVM under another class loader
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper until the condition holds (background tasks run on real threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A finger's tap on the middle of the laid-out view, sent through the activity's window. */
    public static void tap(Activity activity, View view) {
        touch(activity, view, null);
    }

    /** A finger held on the middle of the laid-out view for a second, then lifted. */
    public static void longPress(Activity activity, View view) {
        touch(activity, view, java.time.Duration.ofSeconds(1));
    }

    /** Down and up on the middle of the view; with a hold, the clock runs that long in between. */
    private static void touch(Activity activity, View view, java.time.Duration hold) {
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold != null) shadowOf(Looper.getMainLooper()).idleFor(hold);
        long up = hold == null ? t + 50 : SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, up, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the newest toast, also of the app's custom toast layouts. */
    public static String lastToastText() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) return null;
        if (toast.getView() == null) return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        for (int id : new int[]{R.id.toast_text, R.id.toast_white_text}) {
            android.widget.TextView text = toast.getView().findViewById(id);
            if (text != null) return text.getText().toString();
        }
        return null;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs in with the Naver account on the LoginActivity the screen asked for, and hands its result back. */
    public static void signInOnPrompt(Activity from, String naverEmail) {
        ShadowActivity.IntentForResult prompt = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), prompt.intent.getComponent().getClassName());
        System.setProperty("stub.naver.email", naverEmail);
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, prompt.intent).setup().get();
            tap(login, login.findViewById(R.id.naver_login_btn));
            waitFor(login::isFinishing);
            shadowOf(from).receiveResult(prompt.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.clearProperty("stub.naver.email");
        }
    }

    /** Joins (if new) and signs in a user the way LoginActivity does. */
    public static User signIn(String id, String loginType) {
        Context c = context();
        if (TubeLoginManager.userInfo(c, id, loginType) == null) {
            TubeLoginManager.join(c, id, "20", "F", "", id + "-nick", "http://videos.example/svc/image/me.png", loginType);
        }
        User user = TubeLoginManager.userInfo(c, id, loginType);
        TubeLoginManager.setUserInfo(c, user);
        return user;
    }
}
