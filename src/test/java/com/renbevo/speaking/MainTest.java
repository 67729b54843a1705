/*
 * Covers MainActivity's start-up and navigation: the visit counter and the popup it shows, back
 * navigation from settings and the tutorial, the exit question, the updated-videos popup, the
 * customer-centre mail and the first-sign-in toast. visits reads a user's visitcnt straight from
 * the app server, so a test can check that opening Main reported a visit. Both tests rely on the
 * local servers started once per class.
 */
package com.renbevo.speaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.renbevo.speaking.utils.HttpUtil;
import com.renbevo.speaking.utils.JsonUtil;
import com.renbevo.speaking.utils.PreferenceUtil;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @BeforeClass
    public static void servers() {
        HostSupport.startServers();
    }

    static int visits(String id) {
        // The server's JSON is parsed to a map, and visitcnt is read as a Number so either integer
        // type the parser returns converts to int.
        Map<String, Object> user = (Map<String, Object>) JsonUtil.convertJsonStrToObject(
                HttpUtil.request("http://api.example/svc/api/user/info?id=" + id + "&loginType=naver"));
        return ((Number) user.get("visitcnt")).intValue();
    }

    @Test
    public void backGoesHomeThenAsksBeforeExitAndTheThirdVisitAsksForARating() {
        // A stored count of "3" means opening Main below records the next visit, raising it to "4"
        // and showing the popup layer.
        PreferenceUtil.setData(HostSupport.context(), "VISIT_CNT", "3");
        HostSupport.signIn("visitor", "naver");
        int before = visits("visitor");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.popup_layer).getVisibility());
        assertEquals("4", PreferenceUtil.getData(main, "VISIT_CNT", ""));
        // Opening Main also reports the visit to the server, raising visitcnt by exactly one.
        assertEquals(before + 1, visits("visitor"));

        main.onClickMenuSetting(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppConfig.MENU_SETTING, MainActivity.CUR_PAGE);
        // Back from settings goes to the home page and does not leave the app.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppConfig.MENU_HOME, MainActivity.CUR_PAGE);
        // the tutorial opened from home: back returns home
        main.onClickMenuTutorial(null);
        shadowOf(Looper.getMainLooper()).idle();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back from the tutorial goes home without the exit question, so no dialog exists yet.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof com.renbevo.speaking.fragment.HomeFragment);
        main.onBackPressed();
        // Only back pressed on home asks before leaving, and the positive button finishes the
        // activity.
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("앱을 종료하시겠습니까?", ((android.widget.TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void customerCentreMailAndFirstSignInToast() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // on other visits Main shows how many videos were updated
        android.widget.TextView updated = main.findViewById(R.id.popup_video_cnt_title);
        // The update popup is filled in the background, so this waits until its title has text.
        HostSupport.waitFor(() -> updated.length() > 0);
        assertEquals("그동안 5개의 영상이\n업데이트 되었어요!", updated.getText().toString());
        main.findViewById(R.id.popup_video_cnt_start_btn).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.popup_video_cnt_layer).getVisibility());

        main.findViewById(R.id.menu_customer_center).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@app.example", mail.getDataString());

        // sign-in result: the first-sign-in toast once per user id
        Intent result = new Intent().putExtra("USER_ID", "newcomer");
        main.showLoginFragment();
        Intent login = shadowOf(main).getNextStartedActivity();
        // Result code 2 is handled as a completed sign-in, which shows the first-sign-in toast.
        shadowOf(main).receiveResult(login, 2, result);
        assertEquals("처음 가입하신 고객님께\n3일 무료 이용권이\n자동으로 적용되었습니다", HostSupport.lastToastText());
        // Clears the toast record so the second check sees only toasts shown after this point.
        org.robolectric.shadows.ShadowToast.reset();
        main.showLoginFragment();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), 2, result);
        // The same user id signing in again gets no toast, so the toast appears once per id.
        assertEquals(null, HostSupport.lastToastText());
    }
}
