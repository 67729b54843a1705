/*
 * Builds the home screen: a video list with category, level and sort filters, plus a filter bar
 * and footer that slide out of view when the list scrolls down and back when it scrolls up. On
 * view creation the category request runs first. Its result fills the category names, builds the
 * category filter and starts the first page-1 video load. Choosing an entry in the open filter
 * panel changes the matching SEL_* field and reloads page 1 through applyFilter. Reaching the last
 * row appends the next page. The SEL_* strings, SEL_PAGE and the static IS_BOTTOM flag are shared
 * by the UI callbacks and by the onPostExecute of each background task.
 */
package com.renbevo.speaking.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevo.speaking.AppConfig;
import com.renbevo.speaking.ChannelInfoActivity;
import com.renbevo.speaking.FeaturedVideoActivity;
import com.renbevo.speaking.MainActivity;
import com.renbevo.speaking.PopupActivity;
import com.renbevo.speaking.R;
import com.renbevo.speaking.VideoInfoActivity;
import com.renbevo.speaking.adapter.FilterCategoryListAdapter;
import com.renbevo.speaking.adapter.FilterLevelListAdapter;
import com.renbevo.speaking.adapter.FilterSortListAdapter;
import com.renbevo.speaking.adapter.HomeVideoListAdapter;
import com.renbevo.speaking.handler.AsyncCallBack;
import com.renbevo.speaking.manager.TubeLoginManager;
import com.renbevo.speaking.model.CallBackEvent;
import com.renbevo.speaking.model.Category;
import com.renbevo.speaking.model.Level;
import com.renbevo.speaking.model.Sort;
import com.renbevo.speaking.model.Video;
import com.renbevo.speaking.utils.HttpUtil;
import com.renbevo.speaking.utils.JsonUtil;
import com.renbevo.speaking.utils.StringUtil;
import com.renbevo.speaking.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

public class HomeFragment extends Fragment implements View.OnClickListener {
    private OnFragmentInteractionListener mListener;

    private View mainLayout;

    /**
     * Guard against starting another "more" request while one is pending. It is static, so every
     * HomeFragment instance shares it. It is set when a next-page load starts. It is cleared after
     * a page-1 load, or after an appended page that returned at least one video.
     */
    static boolean IS_BOTTOM = false;

    HomeVideoListAdapter videoListAdpater;

    FilterLevelListAdapter levelListAdapter;

    FilterCategoryListAdapter filterCategoryAdapter;

    FilterSortListAdapter sortListAdapter;

    /**
     * Reassigned by CategoryClient on its background thread, so readers should use the list that
     * task hands to onPostExecute.
     */
    List<Category> categoryList = new ArrayList<Category>();

    List<Level> levelList = AppConfig.LEVEL_LIST;

    /**
     * Current filter ids, used as path segments of the list request in the order
     * sort/category/level/page. SEL_PAGE stays "0" until the first page-1 load is started, and the
     * scroll listener loads no further pages while it is "0".
     */
    String SEL_CATEGORY = "0";
    String SEL_LEVEL = "0";
    String SEL_SORT = "new";
    String SEL_PAGE = "0";

    /**
     * Which panel was last opened by showFilterLayer ("topic", "level" or "sort"). Selection
     * callbacks reload only when their own panel is the open one.
     */
    String SEL_FILTER = "";

    LinearLayout categoryListView;

    LinearLayout levelListView;

    Context context;

    Filter filter;
    Footer footer;

    /**
     * True while the filter bar and footer are shown. It makes each hide or show animation run
     * once per direction change instead of on every scroll event.
     */
    boolean SHOW_NAVIGATION = true;

    TextView categorySpinner;
    TextView levelSpinner;
    TextView sortSpinner;

    LinearLayout sortSpinnerArea;
    LinearLayout levelSpinnerArea;
    LinearLayout categorySpinnerArea;

    View actionbarBottomLine;

    ImageView sideMenuBtn;
    LinearLayout navigationCateogry;

    LinearLayout homeFilterLayer;

    TextView filterApplyBtn;

    private ListView videoListView;

    /**
     * Cache of row heights by adapter position. Each height is recorded when that row is the first
     * visible one, and getScroll adds them up to estimate the scroll offset.
     */
    private Map<Integer, Integer> listViewItemHeights = new HashMap<Integer, Integer>();

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle is empty, so onCreate reading it changes nothing.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public void onClick(View v) {
        if(v == categorySpinnerArea) {
            showFilterLayer("topic");
        } else if(v == levelSpinnerArea) {
            showFilterLayer("level");
        } else if(v == sortSpinnerArea) {
            showFilterLayer("sort");
        } else if(v == homeFilterLayer) {
            homeFilterLayer.setVisibility(View.GONE);
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The steps below run in order, and an exception in one skips the rest, but the inflated
        // layout is still returned. makeVideoSpinner must come first, because it binds the views
        // the scroll listener animates. CategoryClient's onPostExecute reads filter, which
        // makeFilter sets. That is safe because onPostExecute is posted to the UI thread, and the
        // UI thread is busy in this method until it returns.
        mainLayout = inflater.inflate(R.layout.fragment_home, container, false);

        try {

            this.context = getActivity().getApplicationContext();
            makeVideoSpinner();
            makeVideoList();
            makeFooter();
            makeFilter();

        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return mainLayout;
    }

    /**
     * Every filter change restarts at page 1 with a fresh load, which replaces the adapter's list
     * and clears IS_BOTTOM when it finishes. The labels are updated at once, before the request
     * returns. The category label comes from CATEGORY_MAP, which CategoryClient fills in.
     */
    public void applyFilter() {
        SEL_PAGE = "1";
        new AsyncApiClient().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { SEL_CATEGORY, SEL_LEVEL, SEL_SORT, SEL_PAGE });

        levelSpinner.setText(AppConfig.LEVEL_MAP.get(SEL_LEVEL));
        categorySpinner.setText(AppConfig.CATEGORY_MAP.get(SEL_CATEGORY));
        sortSpinner.setText(AppConfig.SORT_MAP.get(SEL_SORT));

        homeFilterLayer.setVisibility(View.GONE);
    }

    /**
     * A second tap on any spinner area closes the layer, whichever panel it asks for. All three
     * panels stay laid out. Only the chosen one gets alpha 1, and the others are hidden with alpha
     * 0. Any value other than "topic" or "level" shows the sort panel.
     */
    public void showFilterLayer(String category) {
        this.SEL_FILTER = category;

        if(homeFilterLayer.getVisibility() == View.VISIBLE) {
            homeFilterLayer.setVisibility(View.GONE);
        } else {
            homeFilterLayer.setVisibility(View.VISIBLE);
        }

        filter.categoryView.setAlpha(0);
        filter.levelView.setAlpha(0);
        filter.sortView.setAlpha(0);

        if(category.equals("topic")) {
            filter.categoryView.setAlpha(1);
        } else if(category.equals("level")) {
            filter.levelView.setAlpha(1);
        } else {
            filter.sortView.setAlpha(1);
        }
    }

    public void hideFilterLayer() {
        homeFilterLayer.setVisibility(View.GONE);
    }

    public boolean isOpenedFilderBar() {
        return homeFilterLayer.getVisibility() == View.VISIBLE;
    }


    private void makeFilter() {

        filter = new Filter();

        filter.categoryListView = (ListView) mainLayout.findViewById(R.id.home_category_filter_list);
        filter.levelListView = (ListView) mainLayout.findViewById(R.id.home_level_filter_list);
        filter.sortListView = (ListView) mainLayout.findViewById(R.id.home_sort_filter_list);

        filter.categoryView = (LinearLayout) mainLayout.findViewById(R.id.home_category_filter_view);
        filter.levelView = (LinearLayout) mainLayout.findViewById(R.id.home_level_filter_view);
        filter.sortView = (LinearLayout) mainLayout.findViewById(R.id.home_sort_filter_view);

        // Level and sort lists come from the static AppConfig lists, so they are built here at
        // once. The category adapter waits for the network result.
        levelListAdapter = new FilterLevelListAdapter(getContext(), AppConfig.LEVEL_LIST, new AsyncCallBack<CallBackEvent>() {
            @Override
            public void call(CallBackEvent event) {
                Level level = (Level)event.getData();
                // The selection is always stored, but a reload happens only if the level panel is
                // the one currently open.
                SEL_LEVEL = level.getId();
                if(SEL_FILTER.equals("level")) {
                    applyFilter();
                }
            }
        });

        filter.levelListView.setAdapter(levelListAdapter);

        sortListAdapter = new FilterSortListAdapter(getContext(), AppConfig.SORT_LIST, new AsyncCallBack<CallBackEvent>() {
            @Override
            public void call(CallBackEvent event) {
                Sort sort = (Sort)event.getData();
                // As with level, SEL_SORT changes even when another panel is open. The new sort is
                // then used by the next reload from any source.
                SEL_SORT = sort.getId();

                if(SEL_FILTER.equals("sort")) {
                    applyFilter();
                }
            }
        });

        filter.sortListView.setAdapter(sortListAdapter);

    }

    private void makeFooter() {

        // The footer is hidden with GONE right away. The scroll listener still starts its hide and
        // show animations on it.
        footer = new Footer();

        footer.layout = (FrameLayout) mainLayout.findViewById(R.id.footer_menu);
        footer.recentBtn = (ImageView) mainLayout.findViewById(R.id.menu_recent_btn);
        footer.popularBtn = (ImageView) mainLayout.findViewById(R.id.menu_popular_btn);
        footer.freeBtn = (ImageView) mainLayout.findViewById(R.id.menu_free_btn);

        footer.recentBtn.setOnClickListener(this);
        footer.popularBtn.setOnClickListener(this);
        footer.freeBtn.setOnClickListener(this);

        footer.layout.setVisibility(View.GONE);
    }

    private void makeVideoList() {

        videoListView = (ListView) mainLayout.findViewById(R.id.home_video_list);
        videoListAdpater = new HomeVideoListAdapter(getContext(), new ArrayList<Video>(), new AsyncCallBack<CallBackEvent>() {
            @Override
            public void call(CallBackEvent event) {

                // The adapter reports "CLICK" for a video, "CHANNEL" for its channel, and "BANNER"
                // for banner rows. Other event names are ignored.
                String evt = event.getEvent();

                if(evt.equals("CLICK")) {
                    Video video = (Video)event.getData();

                    Intent intent = new Intent(getContext(), VideoInfoActivity.class);
                    intent.putExtra("VIDEO", video);
                    startActivity(intent);

                } else if(evt.equals("CHANNEL")) {

                    Video video = (Video)event.getData();
                    Intent intent = new Intent(getContext(), ChannelInfoActivity.class);
                    intent.putExtra("CID", video.getChannelId());
                    startActivity(intent);

                } else if(evt.equals("BANNER")) {

                    // Banner landings need a logged-in user, and when the user is not logged in
                    // the login fragment is shown in their place. This assumes the host activity
                    // is MainActivity.
                    if(!TubeLoginManager.isLogin(context)) {
                        ((MainActivity) getActivity()).showLoginFragment();
                    } else {
                        Video video = (Video) event.getData();

                        String landing = video.getExtraByKey("landing");

                        if (AppConfig.LANDING_FREE.equals(landing)) {

                            // A "free" landing switches the sort and reloads page 1, then moves
                            // the sort list selection to position 2 so the panel matches.
                            SEL_SORT = "free";
                            applyFilter();
                            sortListAdapter.setSelPosition(2);

                        } else if (AppConfig.LANDING_MOVIE.equals(landing)) {

                            Intent intent = new Intent(context, VideoInfoActivity.class);
                            intent.putExtra("VIDEO", video);
                            startActivity(intent);
                        } else if (AppConfig.LANDING_MOVIE_LIST.equals(landing)) {

                            Intent intent = new Intent(context, FeaturedVideoActivity.class);
                            intent.putExtra("VIDEO", video);
                            startActivity(intent);

                        } else if (AppConfig.LANDING_LOGIN.equals(landing)) {

                            ((MainActivity) getActivity()).showLoginFragment();

                        } else if (AppConfig.LANDING_PASS.equals(landing)) {

                            ((MainActivity) getActivity()).showPassActivity();
                        } else if(landing != null && landing.length() >= 0) {

                            // Any other non-null landing value opens PopupActivity with that value
                            // as TYPE. A banner with no landing extra does nothing.
                            Intent intent = new Intent(context, PopupActivity.class);
                            intent.putExtra("TYPE", landing);
                            startActivity(intent);

                        }
                    }

                }
            }
        });

        videoListView.setAdapter(videoListAdpater);

        videoListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Scroll position recorded at the last scroll-state change. A gesture's direction is
            // therefore measured from where that scroll began, not from the previous onScroll
            // call.
            private int lastPosY;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                lastPosY = getScroll();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Content moving up (scrolling down the list) makes getScroll grow, so the
                // difference is negative and the bars hide. For example, lastPosY 400 and current
                // 520 give -120, and the bars hide. If the current value drops back to 350, the
                // difference is 50 and they reappear.
                int diffScrollY = lastPosY - getScroll();

                if(diffScrollY < 0 && SHOW_NAVIGATION) {

                    Animation aniHide = AnimationUtils.loadAnimation(getContext(), R.anim.navigator_hide);
                    navigationCateogry.startAnimation(aniHide);

                    // The bottom line is made visible and opaque before its show animation, so it
                    // stays drawn as the separator while the filter bar is hidden.
                    actionbarBottomLine.setAlpha(1);
                    actionbarBottomLine.setVisibility(View.VISIBLE);

                    Animation aniMenuHide = AnimationUtils.loadAnimation(getContext(), R.anim.menu_hide);
                    footer.layout.startAnimation(aniMenuHide);

                    SHOW_NAVIGATION = false;

                    Animation aniLineShow = AnimationUtils.loadAnimation(getContext(), R.anim.line_show);
                    actionbarBottomLine.startAnimation(aniLineShow);
                }

                if(diffScrollY > 0 && !SHOW_NAVIGATION) {

                    actionbarBottomLine.setAlpha(0);

                    Animation aniShow = AnimationUtils.loadAnimation(getContext(), R.anim.navigator_show);
                    navigationCateogry.startAnimation(aniShow);

                    Animation aniMenuShow = AnimationUtils.loadAnimation(getContext(), R.anim.menu_show);
                    footer.layout.startAnimation(aniMenuShow);

                    SHOW_NAVIGATION = true;
                }

                // The next page is requested when the last adapter row is on screen. IS_BOTTOM
                // keeps this to one request per pending load. Because onScroll fires often,
                // SEL_PAGE is advanced before the task starts, for example "1" to "2". A failed or
                // empty page leaves IS_BOTTOM set, so no further pages load until the next page-1
                // load clears it.
                if( videoListAdpater.getCount() > 0 && videoListView.getLastVisiblePosition() == videoListAdpater.getCount()-1
                        && IS_BOTTOM == false && !SEL_PAGE.equals("0")) {

                    IS_BOTTOM = true;

                    SEL_PAGE = String.valueOf(NumberUtils.toInt(SEL_PAGE) + 1);

                    Utils.log("MORE - page:" + SEL_PAGE);

                    new AsyncMoreVideoClient().execute(new String[] { SEL_CATEGORY, SEL_LEVEL, SEL_SORT, SEL_PAGE });
                }

            }
        });

    }

    /**
     * Estimates the list's vertical scroll offset. It takes the hidden part of the first visible
     * row and adds the cached heights of the rows above it. For example, with the first visible
     * position 2, its top at -50 and cached heights of 300 for rows 0 and 1, the result is 50 +
     * 300 + 300 = 650. Rows never seen as first visible add nothing. With no child views it
     * returns 0.
     */
    private int getScroll() {
        if(videoListView.getChildCount() > 0) {
            View firstChild = videoListView.getChildAt(0);
            int top = firstChild.getTop();
            int scrollY = -top;
            int firstVisiblePosition = videoListView.getFirstVisiblePosition();

            listViewItemHeights.put(firstVisiblePosition, firstChild.getHeight());

            for (int i = 0; i < firstVisiblePosition; ++i) {
                if (listViewItemHeights.get(i) != null) // (this is a sanity check)
                    scrollY += listViewItemHeights.get(i); // add all heights of the views that are gone
            }
            return scrollY;
        }
        return 0;
    }

    private void makeVideoSpinner() {

        // The dimmed layer itself is clickable, and onClick closes it, so a tap outside a panel
        // dismisses the filter.
        homeFilterLayer = (LinearLayout) mainLayout.findViewById(R.id.home_filter_layer);
        homeFilterLayer.setOnClickListener(this);

        categorySpinner = (TextView) mainLayout.findViewById(R.id.category_spinner);
        categorySpinnerArea = (LinearLayout) mainLayout.findViewById(R.id.category_spinner_area);
        categorySpinnerArea.setOnClickListener(this);

        sortSpinner = (TextView) mainLayout.findViewById(R.id.sort_spinner);
        sortSpinnerArea = (LinearLayout) mainLayout.findViewById(R.id.sort_spinner_area);
        sortSpinnerArea.setOnClickListener(this);

        levelSpinner = (TextView) mainLayout.findViewById(R.id.level_spinner);
        levelSpinnerArea = (LinearLayout) mainLayout.findViewById(R.id.level_spinner_area);
        levelSpinnerArea.setOnClickListener(this);

        navigationCateogry = (LinearLayout) mainLayout.findViewById(R.id.home_filter_bar);
        actionbarBottomLine = (View) mainLayout.findViewById(R.id.actionbar_bottom_line);



        // Categories are loaded first, and the first video load starts only after they arrive,
        // from CategoryClient.onPostExecute.
        new CategoryClient().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});


    }

    public int convertDpToInt(int value) {
        // Converts dp to pixels and truncates toward zero. For example, 16 at density 2.0 gives
        // 32, and 15 at density 1.5 gives 22.
        return (int)((value) * (context.getResources().getDisplayMetrics().density));
    }

    /**
     * Forwards to the listener only when one is set. onDetach clears it, so calls after detaching
     * do nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Holds the footer views bound in makeFooter.
     */
    static class Footer {
        FrameLayout layout;
        ImageView recentBtn;
        ImageView popularBtn;
        ImageView freeBtn;
    }

    /**
     * Holds each filter panel as a pair. The ListView holds the choices, and the LinearLayout
     * container is what showFilterLayer fades in or out.
     */
    static class Filter {
        ListView categoryListView;
        LinearLayout categoryView;

        ListView levelListView;
        LinearLayout levelView;

        ListView sortListView;
        LinearLayout sortView;
    }


    private class CategoryClient extends AsyncTask<String,Void,List<Category>> {

        @Override
        protected List<Category> doInBackground(String... params) {

            // If the request or parsing fails, the categories parsed so far, possibly none, are
            // returned. The filter and first video load are still built from that list.
            categoryList = new ArrayList<Category>();

            try {

                String res = HttpUtil.requestWithRedirect("http://videos.example/svc/api/category");

                List<Object> codes = JsonUtil.convertObjToList(JsonUtil.convertJsonStrToObject(res));

                for(Object obj: codes) {
                    Category code = JsonUtil.convertToCustomObject(obj, Category.class);
                    categoryList.add(code);
                }

            } catch(Exception ex) {
                ex.printStackTrace();
            }

            return categoryList;
        }

        @Override
        protected void onPostExecute(List<Category> result) {
            super.onPreExecute();

            for(Category code: result) {
                // These names are what applyFilter shows as the category label. Duplicate ids keep
                // the last name seen.
                AppConfig.CATEGORY_MAP.put(code.getId(), code.getName());
            }

            try {

                filterCategoryAdapter = new FilterCategoryListAdapter(getContext(), result, new AsyncCallBack<CallBackEvent>() {
                    @Override
                    public void call(CallBackEvent event) {
                        Category category = (Category)event.getData();
                        // Only a selection made while the topic panel is open reloads immediately.
                        SEL_CATEGORY = category.getId();

                        if(SEL_FILTER.equals("topic")) {
                            applyFilter();
                        }
                    }
                });

                filter.categoryListView.setAdapter(filterCategoryAdapter);

                // Setting the page to "1" here turns on paging in the scroll listener, which skips
                // page loads while SEL_PAGE is "0".
                SEL_PAGE = "1";

                new AsyncApiClient().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { SEL_CATEGORY, SEL_LEVEL, SEL_SORT, SEL_PAGE });
            }catch(Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    private class AsyncApiClient extends AsyncTask<String,Void,List<Video>> {

        /**
         * Loads one page for the given ids. The params must hold category, level, sort and page in
         * that order, and that is the order applyFilter and CategoryClient pass them in.
         */
        @Override
        protected List<Video> doInBackground(String... params) {

            List<Video> videoList = new ArrayList<Video>();

            String category = params[0];
            String level = params[1];
            String sort = params[2];
            String page = params[3];

            try {
                String res = HttpUtil.request("http://videos.example/svc/api/v2/list/" + sort + "/" + category + "/" + level + "/" + page);

                Object resObj = JsonUtil.convertJsonStrToObject(res);

                List<Object> objList = JsonUtil.convertObjToList(resObj);

                // The login state is read once per request and applied to every item in the page.
                boolean isLogin = TubeLoginManager.isLogin(context);

                Utils.log("res: " + isLogin);

                for(Object obj: objList) {
                    Video video = JsonUtil.convertToCustomObject(obj, Video.class);

                    // videos with extra data are shown only when their loginYn flag matches the login state
                    if(StringUtil.isNotBlank(video.getExtra())) {

                        String loginYn = video.getExtraByKey("loginYn");

                        if(!isLogin && "N".equals(loginYn)) {
                            videoList.add(video);
                        } else if(isLogin && "Y".equals(loginYn)) {
                            videoList.add(video);
                        }

                    } else {
                        // Videos without extra data are always kept, whatever the login state.
                        videoList.add(video);
                    }

                }
            }catch(Exception ex) {
                ex.printStackTrace();
            }

            // On any failure the videos collected so far are returned, possibly none, and the
            // adapter's list is replaced with them.
            return videoList;
        }

        @Override
        protected void onPostExecute(List<Video> result) {
            super.onPreExecute();

            Utils.log("# AsyncApiClient  -  category: " + SEL_CATEGORY + ", level: " + SEL_LEVEL + ", sort: " + SEL_SORT + ", page:" + SEL_PAGE + " - " + result.size());

            // The whole list is replaced, not appended, and the page-1 result ends any pending
            // "more" state.
            videoListAdpater.updateVideoList(result);
            IS_BOTTOM = false;
        }
    }

    private class AsyncMoreVideoClient extends AsyncTask<String,Void,List<Video>> {

        @Override
        protected List<Video> doInBackground(String... params) {

            List<Video> videoList = new ArrayList<Video>();

            String category = params[0];
            String level = params[1];
            String sort = params[2];
            String page = params[3];

            try {
                String url = "http://videos.example/svc/api/v2/list/" + sort + "/" + category + "/" + level + "/" + page;

                Utils.log("url: " + url);

                String res = HttpUtil.requestWithRedirect(url);

                Object resObj = JsonUtil.convertJsonStrToObject(res);

                List<Object> objList = JsonUtil.convertObjToList(resObj);

                for(Object obj: objList) {
                    Video video = JsonUtil.convertToCustomObject(obj, Video.class);
                    videoList.add(video);
                }

            }catch(Exception ex) {
                ex.printStackTrace();
            }

            return videoList;
        }

        @Override
        protected void onPostExecute(List<Video> result) {
            super.onPreExecute();

            // The page is appended to the existing rows.
            videoListAdpater.appendVideoList(result);

            // IS_BOTTOM is cleared only when the page had videos. An empty page therefore stops
            // further next-page requests at the end of the list until a page-1 load clears the
            // flag.
            if(result.size() > 0) {
                IS_BOTTOM = false;
            }
        }
    }


}
