/*
 * Covers the screens the other tests leave out: my study with its history filters and study-time
 * chart, pass purchase, the guide, the channel, featured and popup pages, and push-token
 * registration. history writes one StudyHistory row per call, and ids flattens the list rows, each
 * a VideoContent holding several videos, into video ids. The pass test switches the billing
 * service's static paid flag by reflection and always resets it, so other tests see the unpaid
 * default. The token test runs RegistrationIntentService synchronously and collects its local
 * broadcasts.
 */
package com.renbevo.speaking;

import static com.renbevo.speaking.HostSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.renbevo.speaking.db.StudyHistoryDBManager;
import com.renbevo.speaking.db.StudyTimeDBManager;
import com.renbevo.speaking.fragment.GuideFragment;
import com.renbevo.speaking.fragment.HomeFragment;
import com.renbevo.speaking.fragment.SettingFragment;
import com.renbevo.speaking.gcm.MyInstanceIDListenerService;
import com.renbevo.speaking.gcm.QuickstartPreferences;
import com.renbevo.speaking.gcm.RegistrationIntentService;
import com.renbevo.speaking.model.StudyHistory;
import com.renbevo.speaking.model.Video;
import com.renbevo.speaking.model.VideoContent;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My study, the pass screen, the guide, the channel, featured and popup pages, and the push token. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @BeforeClass
    public static void servers() {
        HostSupport.startServers();
    }

    /**
     * position against max marks progress: 5 of 5 is a finished video, 1 of 4 one still in
     * progress.
     */
    static void history(String vid, int position, int max) {
        StudyHistory h = new StudyHistory();
        h.setVid(vid);
        h.setPart("1");
        h.setTitle(vid);
        h.setDuration("1:00");
        h.setImage("http://videos.example/svc/image/" + vid + ".png");
        h.setPosition(position);
        h.setMaxPosition(max);
        StudyHistoryDBManager.insert(HostSupport.context(), h);
    }

    static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A row can hold empty slots with no id; those are skipped so only real videos are
            // counted.
            for (Video v : ((VideoContent) list.getAdapter().getItem(i)).getVideos()) if (v.getId() != null) ids.add(v.getId());
        }
        return ids;
    }

    @Test
    public void myStudyShowsUserHistoryFiltersAndTheStudyTimeChart() {
        HostSupport.signIn("scholar", "naver");
        history("vid001", 5, 5);
        history("vid004", 1, 4);
        // Records 180 for today, which shows on the chart as 3, so the chart divides the stored
        // value by 60.
        StudyTimeDBManager.insertOrUpdate(HostSupport.context(), 180);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onClickMenuMyStudy(null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("scholar-nick 님", ((TextView) main.findViewById(R.id.my_user_id)).getText().toString());
        assertEquals("보유한 이용권이 없습니다", ((TextView) main.findViewById(R.id.my_user_pass)).getText().toString());
        // Counts both inserted histories, finished and unfinished.
        assertEquals("2개", ((TextView) main.findViewById(R.id.my_study_video_cnt)).getText().toString());
        ListView list = main.findViewById(R.id.my_study_video_list);
        assertEquals(2, ids(list).size());
        // The in-progress filter keeps vid004 (1 of 4), and the finished filter keeps vid001 (5 of
        // 5).
        main.findViewById(R.id.my_study_on_btn).performClick();
        assertEquals(java.util.Arrays.asList("vid004"), ids(list));
        main.findViewById(R.id.my_study_clear_btn).performClick();
        assertEquals(java.util.Arrays.asList("vid001"), ids(list));

        // seven days of study minutes, today last
        LineDataSet set = (LineDataSet) ((LineChart) main.findViewById(R.id.chart)).getData().getDataSets().get(0);
        // Seven entries, one per day, with today at index 6.
        assertEquals(7, set.getEntries().size());
        Entry today = set.getEntries().get(6);
        assertEquals(3f, today.getVal(), 0f);

        main.findViewById(R.id.my_study_purchase_pass_btn).performClick();
        assertEquals(PassActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.my_study_setting_btn).performClick();
        // The settings button swaps the container to SettingFragment, which needs the looper to
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SettingFragment);
    }

    @Test
    public void passPurchaseAnswersUnpaidUnlessATestSetsTheBillingStandInToPaid() throws Exception {
        HostSupport.signIn("buyer", "naver");
        PassActivity pass = Robolectric.buildActivity(PassActivity.class).setup().get();
        ListView months = pass.findViewById(R.id.pass_month_list);
        // Three pass lengths are offered, and row 0 is the one-month pass.
        assertEquals(3, months.getAdapter().getCount());
        assertEquals("토탈패스 1개월", ((TextView) months.getAdapter().getView(0, null, months).findViewById(R.id.month_name)).getText().toString());
        months.performItemClick(null, 0, 0);
        // With the billing service's flag at its default the purchase reports as not completed.
        assertEquals("결제가 완료되지 않았습니다. (토탈패스 1개월)", ((TextView) pass.findViewById(R.id.pass_result)).getText().toString());

        // paid is a static field, so setting it on the class changes every later purchase until
        // the finally block resets it.
        java.lang.reflect.Field paid = com.android.vending.billing.InAppBillingService.class.getDeclaredField("paid");
        paid.setAccessible(true);
        paid.set(null, true);
        try {
            // Row 2 is the twelve-month pass, which now completes.
            months.performItemClick(null, 2, 2);
            assertEquals("결제가 완료되었습니다. (토탈패스 12개월)", ((TextView) pass.findViewById(R.id.pass_result)).getText().toString());
        } finally {
            paid.set(null, false);
        }
    }

    static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        // Down at x 300 and up at x 100 within 100 ms: a fast 200-pixel move to the left, which
        // the flipper reads as a swipe.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void guidePagesInMainAndGuideActivityFromTheDrawer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onClickMenuTutorial(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof GuideFragment);
        ViewFlipper pages = main.findViewById(R.id.view_flipper);
        swipeLeft(pages);
        assertEquals(1, pages.getDisplayedChild());
        // A swipe on the last page leaves the guide and shows HomeFragment.
        swipeLeft(pages);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);

        ((LinearLayout) main.findViewById(R.id.menu_list)).getChildAt(7).performClick();
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        activity.findViewById(R.id.view_flipper).performClick();
        activity.findViewById(R.id.view_flipper).performClick();
        // Two taps on the flipper step past the pages, and the activity then finishes.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void channelFeaturedAndPopupPages() {
        ChannelInfoActivity channel = Robolectric.buildActivity(ChannelInfoActivity.class,
                new Intent(HostSupport.context(), ChannelInfoActivity.class).putExtra("CID", "ch3")).setup().get();
        ListView videos = channel.findViewById(R.id.channel_video_list);
        // The channel's videos load in the background, so this waits until the list has an
        // adapter.
        waitFor(() -> videos.getAdapter() != null);
        assertEquals(java.util.Arrays.asList("vid003", "vid006"), ids(videos));
        assertEquals("Story Time", ((TextView) channel.findViewById(R.id.channel_title)).getText().toString());

        Video banner = new Video();
        banner.setTitle("이번 주 추천 드라마");
        banner.setCategory("1");
        // The banner's category "1" decides which videos the featured page shows, three in this
        // case, and its title becomes the page title.
        FeaturedVideoActivity featured = Robolectric.buildActivity(FeaturedVideoActivity.class,
                new Intent(HostSupport.context(), FeaturedVideoActivity.class).putExtra("VIDEO", banner)).setup().get();
        ListView list = featured.findViewById(R.id.channel_video_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, ids(list).size());
        assertEquals("이번 주 추천 드라마", ((TextView) featured.findViewById(R.id.channel_title)).getText().toString());

        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class,
                new Intent(HostSupport.context(), PopupActivity.class).putExtra("TYPE", "faq")).setup().get();
        assertEquals("자주 묻는 질문", ((TextView) popup.findViewById(R.id.popup_title)).getText().toString());
        assertTrue(((TextView) popup.findViewById(R.id.popup_content)).getText().toString().startsWith("Q."));
        popup.findViewById(R.id.popup_close).performClick();
        assertTrue(popup.isFinishing());
    }

    @Test
    public void tokenRefreshRegistersAndBroadcastsTheToken() {
        MyInstanceIDListenerService listener = Robolectric.setupService(MyInstanceIDListenerService.class);
        listener.onTokenRefresh();
        // A token refresh only starts RegistrationIntentService; the registration itself happens
        // below.
        Intent start = shadowOf(listener).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), start.getComponent().getClassName());

        final List<Intent> heard = new ArrayList<Intent>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        };
        IntentFilter filter = new IntentFilter(QuickstartPreferences.REGISTRATION_GENERATING);
        filter.addAction(QuickstartPreferences.REGISTRATION_COMPLETE);
        // The receiver must be registered before the service runs, or the broadcasts it sends
        // would be missed.
        LocalBroadcastManager.getInstance(HostSupport.context()).registerReceiver(receiver, filter);
        // handleIntent runs the service's work on this thread, so its broadcasts are queued before
        // the looper is idled.
        Robolectric.buildIntentService(RegistrationIntentService.class, start).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        // Two broadcasts arrive: generating first, then complete carrying a token that begins with
        // the package name and ":GCM:".
        assertEquals(2, heard.size());
        assertEquals(QuickstartPreferences.REGISTRATION_COMPLETE, heard.get(1).getAction());
        assertTrue(heard.get(1).getStringExtra("token").startsWith("com.renbevo.speaking:GCM:"));
    }
}
