/*
 * Runs the app from the splash screen to the home list and prints the text each screen shows; it
 * is a JUnit test with no assertions. start launches the splash, waits for its count text or its
 * finish, prints it, then builds MainActivity from the intent the splash started and prints its
 * texts and every video in the home list. printTexts walks the view tree depth first.
 */
package com.renbevo.speaking;

import static com.renbevo.speaking.HostSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevo.speaking.model.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (run.sh): the host's part only. It opens the launcher activity, follows the
 * activities it starts, and prints the texts each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        HostSupport.startServers();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Drains the main looper's queued tasks so the splash's posted work runs before polling
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
        // The count may never be filled if the splash finishes first, so either condition ends the
        // wait.
        waitFor(() -> ((TextView) splash.findViewById(R.id.all_video_cnt)).length() > 0 || splash.isFinishing());
        print(splash);
        waitFor(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();

        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ListView list = main.findViewById(R.id.home_video_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        print(main);
        System.out.println("  home list:");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Video v = (Video) list.getAdapter().getItem(i);
            System.out.println("    - [" + v.getType() + "] " + v.getTitle());
        }
    }

    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
    }

    static void printTexts(View view) {
        // Returning here skips the whole subtree of a hidden view, because the check comes before
        // the child walk.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText().toString().replace("\n", " / "));
        }
        // ListViews are not walked; their items are printed from the adapter in start instead.
        if (view instanceof ViewGroup && !(view instanceof ListView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
