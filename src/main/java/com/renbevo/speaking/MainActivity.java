/*
 * Hosts the app's main screen: a navigation drawer driven by MenuFragment and a single container
 * whose content is swapped between feature fragments. Each show method records the current page in
 * CUR_PAGE, highlights the drawer entry, installs a matching custom action bar layout, hides the
 * rating popup if it exists, and replaces the fragment in R.id.container. Buttons inside the
 * action bar layouts and the popups all route to onClick, which tells them apart by comparing the
 * clicked view with fields bound in setActionBar and the popup setup methods. Back presses use
 * CUR_PAGE to return to home before offering to exit. Results from the login and other launched
 * activities come back through onActivityResult, which acts on the result code alone.
 */
package com.renbevo.speaking;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tsengvn.typekit.TypekitContextWrapper;
import com.renbevo.speaking.fragment.BookmarkVideoFragment;
import com.renbevo.speaking.fragment.CouponFragment;
import com.renbevo.speaking.fragment.GuideFragment;
import com.renbevo.speaking.fragment.HomeFragment;
import com.renbevo.speaking.fragment.MenuFragment;
import com.renbevo.speaking.fragment.MyStudyFragment;
import com.renbevo.speaking.fragment.PatternBookFragment;
import com.renbevo.speaking.fragment.RecommendVideoFragment;
import com.renbevo.speaking.fragment.SettingFragment;
import com.renbevo.speaking.fragment.WordBookFragment;
import com.renbevo.speaking.manager.TubeLoginManager;
import com.renbevo.speaking.manager.UserManager;
import com.renbevo.speaking.model.User;
import com.renbevo.speaking.utils.HttpUtil;
import com.renbevo.speaking.utils.JsonUtil;
import com.renbevo.speaking.utils.PreferenceUtil;
import com.renbevo.speaking.utils.Utils;

import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Serves as the drawer's selection callback and as the shared click listener for action bar and
 * popup buttons.
 */
public class MainActivity extends AppCompatActivity implements MenuFragment.NavigationDrawerCallbacks, View.OnClickListener {

    /**
     * Static, so it is shared by every instance of this activity. It is set by most show methods
     * and compared with AppConfig.MENU_HOME in onBackPressed.
     */
    static String CUR_PAGE = "";
    /**
     * Request code passed by showLoginFragment; onActivityResult switches on the result code, not
     * on this value.
     */
    static int LOGIN_RESULT = 2;
    /**
     * Fragment managing the behaviors, interactions and
     * presentation of the navigation drawer.
     */
    MenuFragment menuFragment;

    User USER;

    ImageView searchBtn;
    /**
     * Held so onClick can forward edit-button taps to the fragment that is currently shown; each
     * is replaced with a new instance whenever its screen is opened again.
     */
    BookmarkVideoFragment bookmarkVideoFragment;
    WordBookFragment wordBookFragment;
    PatternBookFragment patternBookFragment;
    /**
     * Bound in setActionBar only when the matching action bar layout is installed; until then they
     * stay null and never match a clicked view in onClick.
     */
    ImageView wordBookTrashBtn, bookmarkVideoTrashBtn, patternBookTrashBtn, wordBookHelpBtn;

    /**
     * Looked up on demand by showRatingPopup and showPopupVideoCnt, so they stay null until those
     * run; this is why the show methods check popupLayer for null before hiding it.
     */
    FrameLayout popupLayer, popupVideoCntLayer;
    TextView popupLayerYesBtn, popupLayerNoBtn, popupLayerTitle, popupVideoCntTitle, popupVideoCntStartBtn;
    String popupLayerType = "RATING";

    Vibrator vibrator;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before anything is inflated, so every view this activity
        // creates goes through TypekitContextWrapper.
        super.attachBaseContext(TypekitContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View view) {
        // Matches by reference against the stored views; one listener serves every button because
        // each registration passes this.
        if(view == wordBookTrashBtn) {
            wordBookFragment.showEditButton();
        }
        else if(view == bookmarkVideoTrashBtn) {
            bookmarkVideoFragment.showEditButton();
        }
        else if(view == wordBookHelpBtn) {
            Intent straightIntent = new Intent(getApplication(), WordbookGuideActivity.class);
            startActivity(straightIntent);
        }
        else if(view == patternBookTrashBtn) {
            patternBookFragment.showEditButton();
        }
        else if(view == popupLayerYesBtn) {
            // The market URI opens the store app directly; when no app can handle it,
            // ActivityNotFoundException is thrown and the same package id is opened as a web page
            // instead.
            final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }
        else if(view == popupLayerNoBtn) {
            hideRatingPopup();
        }
        else if(view == popupVideoCntStartBtn) {
            // Dismisses the update-count popup; it is shown again only by another call to
            // showPopupVideoCnt.
            popupVideoCntLayer.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after setContentView, since the views come from activity_main; views and listeners
     * are looked up again on every call.
     */
    public void showRatingPopup() {
        popupLayer = (FrameLayout) findViewById(R.id.popup_layer);
        popupLayerYesBtn = (TextView) findViewById(R.id.popup_layer_yes_btn);
        popupLayerNoBtn = (TextView) findViewById(R.id.popup_layer_no_btn);

        popupLayerYesBtn.setOnClickListener(this);
        popupLayerNoBtn.setOnClickListener(this);
        popupLayer.setVisibility(View.VISIBLE);
    }

    public void hideRatingPopup() {
        // Depends on showRatingPopup having run first, because popupLayer is only assigned there.
        popupLayer.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including after the login and pass activities
        // finish, so user data is refreshed after those screens.
        TubeLoginManager.refreshUserInfo(getApplicationContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before findFragmentById, because the drawer fragment is declared in this
        // layout.
        setContentView(R.layout.activity_main);

        try {
            // Any exception in this block is printed and the remaining steps are skipped, so a
            // failure in drawer setup also skips the home screen and the visit counting.
            menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

            // Set up the drawer.
            menuFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
            // The drawer starts closed and home is shown first, which also sets CUR_PAGE and
            // homeFragment for onBackPressed.
            menuFragment.closeDrawer();
            showHomeFragment();

            UserManager.updateVisitCnt(this);
            // The stored value is a string; NumberUtils.toInt returns 0 if it cannot be parsed,
            // and the default "1" applies when the key is absent.
            int visitCnt = NumberUtils.toInt(PreferenceUtil.getData(getApplicationContext(), "VISIT_CNT", "1"));
            // The popup appears only when the value read is exactly 3; it is then written back as
            // 4, so that stored count does not trigger it again.
            if(visitCnt == 3) {
                showRatingPopup();
            } else {
                showPopupVideoCnt();
            }
            visitCnt++;
            PreferenceUtil.setData(getApplicationContext(), "VISIT_CNT", String.valueOf(visitCnt));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPopupVideoCnt() {
        popupVideoCntLayer = (FrameLayout) findViewById(R.id.popup_video_cnt_layer);
        popupVideoCntTitle = (TextView) findViewById(R.id.popup_video_cnt_title);
        popupVideoCntStartBtn = (TextView) findViewById(R.id.popup_video_cnt_start_btn);

        popupVideoCntStartBtn.setOnClickListener(this);
        popupVideoCntLayer.setVisibility(View.VISIBLE);

        // The thread pool executor lets this request run in parallel with other tasks rather than
        // queueing behind them on the default serial executor.
        new ShowRecentVideoCnt().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Public with a single View parameter, the signature Android requires for click handlers named
     * in a layout's onClick attribute. Each of these closes the drawer before switching screens.
     */
    public void onClickMenuMyStudy(View view) {
        menuFragment.closeDrawer();
        showMyStudyFragment();
    }

    public void onClickMenuHome(View view) {
        menuFragment.closeDrawer();
        showHomeFragment();
    }

    public void onClickMenuRecommend(View view) {
        menuFragment.closeDrawer();
        showRecommendFragment();
    }

    public void onClickMenuWordBook(View view) {
        menuFragment.closeDrawer();
        showWordBook();
    }

    public void onClickMenuVideo(View view) {
        menuFragment.closeDrawer();
        showBookmarkVideoFragment();
    }

    public void onClickMenuPattern(View view) {
        menuFragment.closeDrawer();
        showPatternBook();
    }

    public void onClickMenuCoupon(View view) {
        menuFragment.closeDrawer();
        showCouponFragment();
    }

    public void onClickMenuPass(View view) {
        menuFragment.closeDrawer();
        showPassActivity();
    }

    public void onClickMenuTutorial(View view) {
        menuFragment.closeDrawer();
        showGuideFragment();
    }

    public void onClickMenuSetting(View view) {
        menuFragment.closeDrawer();
        showSettingFragment();
    }

    public void onClickRecommendVideo(View view) {
        menuFragment.closeDrawer();
        showRecommendFragment();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the home filter layer, then returns to home from any other page, and
        // only on home asks before exiting.
        if(homeFragment.isOpenedFilderBar()) {
            homeFragment.hideFilterLayer();
        }
        else if(!CUR_PAGE.equals(AppConfig.MENU_HOME)) {
            showHomeFragment();
        }
        else {
            // The positive button finishes the activity; the negative button has no listener, so
            // it only dismisses the dialog.
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage("앱을 종료하시겠습니까?")
                    .setPositiveButton("네", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }

                    })
                    .setNegativeButton("아니오", null)
                    .show();
        }
    }

    public void setActionBar(int res) {
        // The bar is shown again here because showGuideFragment hides it.
        getSupportActionBar().show();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setElevation(0);

        actionBar.setCustomView(res);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.left_menu_btn);

        actionBar.setDisplayShowCustomEnabled(true);
        // Relies on the custom view sitting directly inside the Toolbar; the negative left padding
        // of 20 pixels shifts the custom layout toward the start edge.
        Toolbar toolbar = (Toolbar) actionBar.getCustomView().getParent();
        toolbar.setPadding(-20, 0, 0, 0);

        // The buttons are looked up again after each install because setCustomView inflates a new
        // view each time; findViewById reaches them since the action bar is part of the window's
        // view tree.
        if(res == R.layout.actionbar_word_book) {
            wordBookTrashBtn = (ImageView) findViewById(R.id.word_book_edit);
            wordBookTrashBtn.setOnClickListener(this);

            wordBookHelpBtn = (ImageView) findViewById(R.id.word_book_help);
            wordBookHelpBtn.setOnClickListener(this);
        }
        else if(res == R.layout.actionbar_bookmark_video) {
            bookmarkVideoTrashBtn = (ImageView) findViewById(R.id.bookmark_video_edit);
            bookmarkVideoTrashBtn.setOnClickListener(this);
        }
        else if(res == R.layout.actionbar_pattern_book) {
            patternBookTrashBtn = (ImageView) findViewById(R.id.pattern_book_edit);
            patternBookTrashBtn.setOnClickListener(this);
        }
    }

    public void onSearchBtn(View view) {
        startActivity(new Intent(getApplicationContext(), SearchActivity.class));
    }

    /**
     * Reassigned by every showHomeFragment call; onBackPressed reads it to check the filter layer.
     */
    HomeFragment homeFragment;

    public void showHomeFragment () {
        CUR_PAGE = AppConfig.MENU_HOME;
        // Drawer highlight indices used by the show methods: home 0, my study 1, word book 2,
        // coupon 4, pattern book 3, setting 6; bookmark and recommend leave the highlight as it
        // was.
        menuFragment.markSelectedMenuFont(0);

        if(popupLayer != null) {
            popupLayer.setVisibility(View.GONE);
        }

        setActionBar(R.layout.actionbar_home);

        homeFragment = HomeFragment.newInstance();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment the container holds, and nothing is added to the back
        // stack, so back navigation is left entirely to onBackPressed.
        transaction.replace(R.id.container, homeFragment);
        transaction.commit();

    }

    public void showBookmarkVideoFragment () {
        CUR_PAGE = AppConfig.MENU_BOOKMARK_VIDEO;
        setActionBar(R.layout.actionbar_bookmark_video);

        bookmarkVideoFragment = BookmarkVideoFragment.newInstance();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, bookmarkVideoFragment);
        transaction.commit();
    }

    public void showCouponFragment () {
        setActionBar(R.layout.actionbar_coupon);

        CUR_PAGE = AppConfig.MENU_COUPON;
        menuFragment.markSelectedMenuFont(4);

        if(popupLayer != null) {
            popupLayer.setVisibility(View.GONE);
        }

        CouponFragment purchaseListFragment = CouponFragment.newInstance();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, purchaseListFragment);
        transaction.commit();
    }


    public void showGuideFragment () {
        // Hidden here; the next setActionBar call shows it again.
        getSupportActionBar().hide();
        CUR_PAGE = AppConfig.MENU_GUIDE;


        if(popupLayer != null) {
            popupLayer.setVisibility(View.GONE);
        }

        GuideFragment fragment = GuideFragment.newInstance();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    public void showSettingFragment () {
        setActionBar(R.layout.actionbar_setting);

        CUR_PAGE = AppConfig.MENU_SETTING;
        menuFragment.markSelectedMenuFont(6);

        if(popupLayer != null) {
            popupLayer.setVisibility(View.GONE);
        }

        SettingFragment fragment = SettingFragment.newInstance();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    public void showMyStudyFragment () {
        setActionBar(R.layout.actionbar_my_study);

        CUR_PAGE = AppConfig.MENU_MY_STUDY;
        menuFragment.markSelectedMenuFont(1);

        if(popupLayer != null) {
            popupLayer.setVisibility(View.GONE);
        }

        MyStudyFragment fragment = MyStudyFragment.newInstance();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();



    }

    public void showRecommendFragment () {
        CUR_PAGE = AppConfig.MENU_RECOMMEND_VIDEO;
        setActionBar(R.layout.actionbar_recommend_video);

        RecommendVideoFragment recommendVideoFragment = RecommendVideoFragment.newInstance();

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.replace(R.id.container, recommendVideoFragment);
        transaction.commit();
    }

    private void showWordBook() {
        setActionBar(R.layout.actionbar_word_book);

        CUR_PAGE = AppConfig.MENU_WORD;
        menuFragment.markSelectedMenuFont(2);

        if(popupLayer != null) {
            popupLayer.setVisibility(View.GONE);
        }

        wordBookFragment = WordBookFragment.newInstance();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, wordBookFragment);
        transaction.commit();
    }

    private void showPatternBook() {
        setActionBar(R.layout.actionbar_pattern_book);

        CUR_PAGE = AppConfig.MENU_PATTERN;
        menuFragment.markSelectedMenuFont(3);

        if(popupLayer != null) {
            popupLayer.setVisibility(View.GONE);
        }

        patternBookFragment = PatternBookFragment.newInstance();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, patternBookFragment);
        transaction.commit();
    }

    public void showLoginFragment() {
        // Launches an activity rather than a fragment; its outcome arrives in onActivityResult.
        startActivityForResult(new Intent(getApplication(), LoginActivity.class), LOGIN_RESULT);
    }

    public void showPassActivity() {
        // The request code 0 is not checked in onActivityResult, which switches on the result code
        // alone.
        startActivityForResult(new Intent(getApplication(), PassActivity.class), 0);
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Drawer positions are translated to menu keys through AppConfig.MAP_MENU_POSITION, so the
        // order of entries there sets what each position opens.
        String menu = AppConfig.MAP_MENU_POSITION.get(position);

        if(menu.equals(AppConfig.MENU_HOME)) {
            showHomeFragment();
        }
        else if(menu.equals(AppConfig.MENU_WORD)) {
            showWordBook();
        }
        else if(menu.equals(AppConfig.MENU_PATTERN)) {
            showPatternBook();
        }
        else if(menu.equals(AppConfig.MENU_MY_STUDY)) {
            showMyStudyFragment();
        }
        else if(menu.equals(AppConfig.MENU_COUPON)) {
            showCouponFragment();
        }
        else if(menu.equals(AppConfig.MENU_PASS)) {
            showPassActivity();
        }
        else if(menu.equals(AppConfig.MENU_GUIDE)) {
            // Guide opens GuideActivity from the drawer, while onClickMenuTutorial shows
            // GuideFragment inside the container instead.
            startActivityForResult(new Intent(getApplication(), GuideActivity.class), 0);
        }
        else if(menu.equals(AppConfig.MENU_SETTING)) {
            showSettingFragment();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result codes 1 and 2 come from the launched activities, so any screen returning code
        // 1 with the matching key triggers the login screen.
        switch(resultCode) {
            // another screen asks for a fragment change
            case 1 :
                String key = data.getStringExtra("key");
                if(key.equals(AppConfig.ACTIVITY_RESULT_LOGIN)) {
                    showLoginFragment();
                }
                break;

            // login succeeded
            case 2 :
                String userId = data.getStringExtra("USER_ID");

                // The flag is kept per user id. For example, the first login as "abc" finds the
                // default "YES", shows the toast and stores "NO"; later logins as "abc" skip it,
                // while a different id on the same device gets its own first-time toast.
                String freeDayKey = "FREE_DAY_3:" + userId;
                String flag = PreferenceUtil.getData(getApplicationContext(), freeDayKey, "YES");

                if (flag.equals("YES")) {
                    PreferenceUtil.setData(getApplicationContext(), freeDayKey, "NO");
                    Utils.makeWhiteToast(getApplicationContext(), "처음 가입하신 고객님께\n3일 무료 이용권이\n자동으로 적용되었습니다");
                }

                // the screen that asked for the sign-in is shown again for the signed-in user
                if (CUR_PAGE.equals(AppConfig.MENU_COUPON)) showCouponFragment();
                else if (CUR_PAGE.equals(AppConfig.MENU_SETTING)) showSettingFragment();
                else if (CUR_PAGE.equals(AppConfig.MENU_MY_STUDY)) showMyStudyFragment();

                break;
            default:
                break;
        }
    }

    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are inflated only while the drawer is closed; when it is open, the superclass
        // handles the menu and the drawer controls the bar.
        if (!menuFragment.isDrawerOpen()) {
            // Only show items in the action bar relevant to this screen
            // if the drawer is not showing. Otherwise, let the drawer
            // decide what to show in the action bar.
            getMenuInflater().inflate(R.menu.main, menu);
            restoreActionBar();
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private class ShowRecentVideoCnt extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String strResult = HttpUtil.request("http://api.example/svc/api/updated/video/cnt");
            Map<String, Object> resultMap = (Map<String, Object>) JsonUtil.convertJsonStrToObject(strResult);
            // The JSON number arrives as a Double and is narrowed through double to int, so a
            // count of 12.0 becomes the string "12".
            String cnt = String.valueOf((int) (double) resultMap.get("cnt"));
            return cnt;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPreExecute();
            popupVideoCntLayer.setVisibility(View.VISIBLE);

            // Runs on the main thread, so the title view can be updated here with the count
            // returned by doInBackground.
            String title = "그동안 " + s + "개의 영상이\n업데이트 되었어요!";
            popupVideoCntTitle.setText(title);
        }
    }

    public void showCustomerCenter() {
        String version = "";
        try {
            // The version is read from the installed package; if the lookup fails, version keeps
            // its initial value.
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }

        // The body collects the app version and device model, manufacturer and OS release, so a
        // support message carries them without the user typing them in.
        String bodyText = "이용해 주셔서 감사합니다^^ \n불편한 점이나 개선 사항이 있으시면 의견 남겨주세요.\n\n" +
                " - 앱 버전: " + version + "\n" +
                " - 단말기 정보: " + Build.MODEL + ", " + Build.MANUFACTURER + ", " + Build.VERSION.RELEASE + "\n" +
                " - 받는 사람: help@app.example \n - 문의 내용: ";

        // ACTION_SENDTO with a mailto URI limits the choice to email apps, and the subject and
        // body extras prefill the message.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:help@app.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "스피킹 튜브 - 문의 및 개선 사항");
        intent.putExtra(Intent.EXTRA_TEXT, bodyText);
        startActivity(intent);
    }
}
