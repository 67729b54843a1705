/*
 * Checks the launch path. The splash activity must finish and start MainActivity, and what it
 * shows depends on the background it picked. With splash_u it must show the total video count and
 * the new videos per category; otherwise its background must be splash_f. MainActivity, built from
 * the splash's intent, must then show HomeFragment with the drawer closed, and an entry in the
 * drawer must switch the current page.
 */
package com.renbevo.speaking;

import static com.renbevo.speaking.HostSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renbevo.speaking.fragment.HomeFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void servers() {
        HostSupport.startServers();
    }

    @Test
    public void splashShowsServerConfigThenHandsOnToMainWithHomeAndDrawer() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        int background = shadowOf(((FrameLayout) splash.findViewById(R.id.splash_page)).getBackground()).getCreatedFromResId();
        // The background's resource id picks the branch, so the test accepts either splash variant
        // and checks the counts only for splash_u.
        if (background == R.drawable.splash_u) {
            // seven videos in all; the new ones per category, one a line
            assertEquals("7", ((TextView) splash.findViewById(R.id.all_video_cnt)).getText().toString());
            assertEquals("드라마 +3\n뉴스 +1\n애니메이션 +1\n", ((TextView) splash.findViewById(R.id.new_video_cnt)).getText().toString());
        } else {
            assertEquals(R.drawable.splash_f, background);
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs pending main-looper work, including fragment transactions, so the container holds
        // the home fragment before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        // CUR_PAGE is static, so it is read from the class rather than from this activity
        // instance.
        assertEquals(AppConfig.MENU_HOME, MainActivity.CUR_PAGE);
        assertFalse(main.menuFragment.isDrawerOpen());
        // the drawer's entries open the screens: position 2 is the word book
        ((LinearLayout) main.findViewById(R.id.menu_list)).getChildAt(2).performClick();
        // Idles again so the page switch caused by the click is applied before CUR_PAGE is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppConfig.MENU_WORD, MainActivity.CUR_PAGE);
    }
}
