/*
 * Robolectric tests that drive MainActivity signed in, covering the bookmark list and its two
 * delete paths, the recommendation list and the coupon screen. Each test seeds state over
 * HttpUtil, builds the activity and idles the main looper so queued UI work runs. It then uses
 * waitFor to poll until replies reach the views.
 */
package com.renbevo.speaking;

import static com.renbevo.speaking.HostSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevo.speaking.model.Video;
import com.renbevo.speaking.model.VideoContent;
import com.renbevo.speaking.utils.DateUtil;
import com.renbevo.speaking.utils.HttpUtil;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Bookmarked videos, recommended videos and the coupon screen, signed in. */
@RunWith(RobolectricTestRunner.class)
public class AccountListsTest {

    @BeforeClass
    public static void servers() {
        HostSupport.startServers();
    }

    /**
     * Flattens the adapter: each item is a VideoContent holding several videos. Videos with a null
     * id add nothing, so the result lists real ids in row, then column, order.
     */
    static List<String> videoIds(ListView list) {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            for (Video v : ((VideoContent) list.getAdapter().getItem(i)).getVideos()) if (v.getId() != null) ids.add(v.getId());
        }
        return ids;
    }

    MainActivity main() {
        // setup() takes the activity through create, start and resume, and the idle then runs
        // whatever those posted to the main looper.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void bookmarksListAndDelete() {
        HostSupport.signIn("marker", "naver");
        // vid002 is recorded before vid006, and the assertion below expects vid006 first.
        HttpUtil.request("http://api.example/svc/api/history/update?id=marker&vid=vid002&part=1&type=F");
        HttpUtil.request("http://api.example/svc/api/history/update?id=marker&vid=vid006&part=1&type=F");
        MainActivity main = main();
        main.onClickMenuVideo(null);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.findViewById(R.id.bookmark_video_list);
        // The adapter appears only after the reply arrives, so this polls rather than asserting at
        // once.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(java.util.Arrays.asList("vid006", "vid002"), videoIds(list));

        // long-press a video (it does not open) and confirm: it is deleted on the server and the list reloads
        LinearLayout row = (LinearLayout) ((LinearLayout) list.getChildAt(0).findViewById(R.id.video_type_column)).getChildAt(0);
        // Long-pressing the first video must open no activity, only the confirmation dialog.
        HostSupport.longPress(main, row.getChildAt(0));
        assertNull(shadowOf(main).getNextStartedActivity());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Waiting for exactly one id shows that both the deletion and the reload happened.
        waitFor(() -> videoIds(list).size() == 1);
        assertEquals("vid002", videoIds(list).get(0));

        // edit mode (the action bar's trash button): the video's remove button deletes it on the server too
        HostSupport.tap(main, main.findViewById(R.id.bookmark_video_edit));
        HostSupport.tap(main, list.getChildAt(0).findViewById(R.id.remove_video));
        // Checks the server rather than the view, polling the F history listing until vid002 is
        // gone.
        waitFor(() -> !HttpUtil.request("http://app-server.example/svc/api/history/marker/F").contains("vid002"));
    }

    @Test
    public void recommendationsLeaveOutStudiedVideos() {
        HostSupport.signIn("learner", "naver");
        // A B-type row for vid003; the recommendations must then omit it, hold four videos and
        // start with vid006.
        HttpUtil.request("http://api.example/svc/api/history/update?id=learner&vid=vid003&part=1&type=B&position=2");
        MainActivity main = main();
        main.onClickRecommendVideo(null);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.findViewById(R.id.recommend_video_list);
        waitFor(() -> list.getAdapter() != null);
        List<String> ids = videoIds(list);
        assertEquals(4, ids.size());
        assertTrue(!ids.contains("vid003"));
        // the other animation first: the category studied most
        assertEquals("vid006", ids.get(0));
    }

    @Test
    public void couponAfterTheSignInPromptRefusesAnUnknownCouponAndNamesAGivenCouponsPass() throws Exception {
        MainActivity main = main();
        main.onClickMenuCoupon(null);
        shadowOf(Looper.getMainLooper()).idle();
        // Coupon while signed out brings a sign-in prompt; after it completes, menu_list child 4
        // is drawn bold.
        HostSupport.signInOnPrompt(main, "couponer@naver.example");
        assertEquals(Typeface.BOLD, ((TextView) ((ViewGroup) main.findViewById(R.id.menu_list)).getChildAt(4)).getTypeface().getStyle());
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_coupon).getVisibility());
        ((EditText) main.findViewById(R.id.coupon_input)).setText("NOPE-1234");
        main.findViewById(R.id.coupon_btn).performClick();
        // The unknown code is refused by toast, and the server still reports passType FREE.
        waitFor(() -> "사용할 수 없는 쿠폰입니다.".equals(HostSupport.lastToastText()));
        assertTrue(HttpUtil.request("http://api.example/svc/api/user/info?id=couponer&loginType=naver").contains("\"passType\":\"FREE\""));

        // a coupon that the test gives the stand-in server: its pass is shown by name and end date
        stubserver.AppServer.start().coupons.put("SPRING+30", 30);
        ((EditText) main.findViewById(R.id.coupon_input)).setText("SPRING+30");
        main.findViewById(R.id.coupon_btn).performClick();
        waitFor(() -> "쿠폰이 등록되었습니다".equals(HostSupport.lastToastText()));
        // Today plus 30 days in yyyy.MM.dd, the format the pass label is expected to use.
        String end30 = LocalDate.now().plusDays(30).format(DateTimeFormatter.ofPattern("yyyy.MM.dd"));
        assertEquals("토탈패스 " + end30 + " 까지 (30일 남음)", ((TextView) main.findViewById(R.id.coupon_pass_info)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.no_coupon).getVisibility());

        // a pass's days left count across the new year
        LocalDate end = LocalDate.of(LocalDate.now().getYear() + 1, 1, 17);
        // The end date falls in January of next year, so diffDays must count across the year
        // boundary to match ChronoUnit.
        assertEquals(ChronoUnit.DAYS.between(LocalDate.now(), end), DateUtil.diffDays(end.format(DateTimeFormatter.ofPattern("yyyy.MM.dd"))));
    }
}
