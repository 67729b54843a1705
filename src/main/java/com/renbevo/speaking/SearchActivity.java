/*
 * Runs a keyword search for videos and keeps a history of past keywords. A keyword typed into the
 * field is checked and saved to the history through SearchDBManager. It is then sent as an HTTP
 * query on a background task, and the parsed videos are shown two per row in a list; tapping a
 * video opens VideoInfoActivity. Tapping the field reloads the history list and shows it. Clicking
 * a history entry searches that word again, and deleting one reloads the list. The views,
 * adapters, input manager and history list are fields filled in onCreate, so every handler relies
 * on onCreate having run first.
 */
package com.renbevo.speaking;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.renbevo.speaking.adapter.ChannelVideoListAdapter;
import com.renbevo.speaking.adapter.SearchListAdapter;
import com.renbevo.speaking.db.SearchDBManager;
import com.renbevo.speaking.handler.AsyncCallBack;
import com.renbevo.speaking.manager.ToastManager;
import com.renbevo.speaking.model.CallBackEvent;
import com.renbevo.speaking.model.Channel;
import com.renbevo.speaking.model.Search;
import com.renbevo.speaking.model.Video;
import com.renbevo.speaking.model.VideoContent;
import com.renbevo.speaking.utils.HttpUtil;
import com.renbevo.speaking.utils.JsonUtil;
import com.renbevo.speaking.utils.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity{
    /** Network Volly **/
    ImageLoader mImageLoader;

    Channel SEL_CHANNEL;
    ChannelVideoListAdapter videoListAdpater;
    SearchListAdapter searchListAdpater;
    /**
     * Obtained in onCreate; hideKeyboard uses it to close the soft keyboard for the keyword
     * field's window.
     */
    private InputMethodManager imm;
    ListView videoListView;
    ListView historyListView;
    EditText searchKeyword;
    List<Search> searchList;

    public void onClose(View v) {
        finish();
    }

    public void onKeywordClear(View v) {
        searchKeyword.setText("");
    }

    public void onSearchBtn(View v) {
        search();
        hideKeyboard();
    }

    /**
     * Hides the history list, then checks the keyword length. A one-character keyword such as "a"
     * only shows a toast. Longer keywords are written to the history first and then sent to a new
     * SearchClient task.
     */
    private void search() {
        historyListView.setVisibility(View.GONE);

        String keyword = searchKeyword.getText().toString();
        if(keyword.length() < 2)
            ToastManager.showToast(getApplicationContext(), "검색어를 2자 이상 입력해주세요.");
        else {
            SearchDBManager.insertOrUpdate(getApplicationContext(), new Search(keyword));
            new SearchClient().execute(keyword);
        }
    }

    private void hideKeyboard() {
        // Flag 0 means no extra hide conditions, so the keyboard closes whether it was opened
        // implicitly or explicitly.
        imm.hideSoftInputFromWindow(searchKeyword.getWindowToken(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        setActionbar();

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        searchKeyword = (EditText) findViewById(R.id.search_keyword);
        // The keyboard's search key takes the same path as the search button. Returning true
        // consumes the action; any other action returns false and keeps its default handling.
        searchKeyword.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    hideKeyboard();
                    return true;
                }

                return false;
            }
        });

        videoListView = (ListView) findViewById(R.id.search_video_list);
        historyListView = (ListView) findViewById(R.id.search_history_list);

        // The history is read once here and read again whenever the field is tapped or an entry is
        // deleted.
        searchList = SearchDBManager.selectSearchList(this);
        searchListAdpater = new SearchListAdapter(this, searchList, new AsyncCallBack<CallBackEvent>() {
            @Override
            public void call(CallBackEvent e) {
                String event = e.getEvent();

                // A history click starts SearchClient directly, skipping search(). It therefore
                // does no length check and no history write. The word is then placed in the field
                // with the cursor at its end.
                if(event.equals("CLICK")) {
                    Search search = (Search) e.getData();

                    new SearchClient().execute(search.getWord());
                    searchKeyword.setText(search.getWord());
                    searchKeyword.setSelection(searchKeyword.getText().length());

                    hideKeyboard();
                }
                else if(event.equals("DELETE")) {
                    Search search = (Search) e.getData();

                    SearchDBManager.delete(getApplicationContext(), search);
                    // After a delete, the whole list is read again from the database rather than
                    // edited in memory, so the adapter matches the stored history.
                    searchList = SearchDBManager.selectSearchList(getApplicationContext());
                    searchListAdpater.update(searchList);
                }
            }
        });
        historyListView.setAdapter(searchListAdpater);

        // Showing the history here is undone by search() and by SearchClient.onPostExecute, which
        // both hide it again.
        searchKeyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchList = SearchDBManager.selectSearchList(getApplicationContext());
                searchListAdpater.update(searchList);
                historyListView.setVisibility(View.VISIBLE);

                Utils.log(" - LIST: " + searchList.size());
            }
        });

    }

    /**
     * Groups the videos into rows of two. An odd count is padded with an empty Video so the last
     * row is full; for example, 5 videos become 6, which gives 3 rows. The padding is added to the
     * caller's list.
     */
    public void makeVideoList(List<Video> videos) {
        if(videos.size() % 2 == 1)
            videos.add(new Video());

        List<VideoContent> videoList = new ArrayList<VideoContent>();
        VideoContent v = new VideoContent();
        for(Video v1: videos) {
            v.addVideo(v1);
            // The row is stored and a new one started after every second video.
            if(v.getVideos().size() % 2 == 0) {
                videoList.add(v);
                v = new VideoContent();
            }
        }

        Utils.log("# " + videos.size() + "," + videoList.size());

        // Each search builds a new adapter, which replaces the previous results in the list.
        videoListAdpater = new ChannelVideoListAdapter(this, videoList, new AsyncCallBack<CallBackEvent>() {
            @Override
            public void call(CallBackEvent e) {
                String event = e.getEvent();

                if (event.equals("CLICK")) {
                    Video video = (Video) e.getData();
                    Intent i = new Intent(getApplicationContext(), VideoInfoActivity.class);
                    i.putExtra("VIDEO", video);
                    startActivity(i);
                }
            }
        });
        videoListView.setAdapter(videoListAdpater);
    }

    /**
     * Sizes the list so it shows every row at once. Each row is measured with its width capped at
     * the list's width and an unconstrained height, and the gaps between rows are added. For
     * example, 3 rows of 200 px with a 2 px divider give 200·3 + 2·2 = 604 px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int desiredWidth =
                View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passing null as the recycled view makes the adapter build a fresh view for each
            // measurement.
            view = listAdapter.getView(i, null, listView);
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Runs the HTTP request and JSON parsing off the main thread and hands the video list to
     * onPostExecute. Any exception, whether from encoding, the network or parsing, is printed, and
     * the videos collected so far are returned, which may be none.
     */
    private class SearchClient extends AsyncTask<String, Void, List<Video>> {
        @Override
        protected List<Video> doInBackground(String... params) {
            List<Video> videos = new ArrayList<Video>();
            String keyword = params[0];

            try {
                // The keyword is URL-encoded as UTF-8 so that spaces and non-ASCII characters
                // survive in the query string.
                String url = "http://videoservice.example/svc/api/search/video?keyword=" + URLEncoder.encode(keyword, "UTF-8");
                Utils.log("url: " + url);
                String res = HttpUtil.requestWithRedirect(url);

                // The response is parsed into a generic object, read as a list, and each element
                // is mapped to a Video.
                Object obj = JsonUtil.convertJsonStrToObject(res);
                List<Object> lists = JsonUtil.convertObjToList(obj);
                for(Object item : lists) {
                    Video v = JsonUtil.convertToCustomObject(item, Video.class);
                    videos.add(v);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            return videos;
        }

        @Override
        protected void onPostExecute(List<Video> channels) {
            super.onPreExecute();

            // No hits and a failed request look the same here: both show a toast and leave the
            // previous results in place.
            if(channels.size() == 0) {
                ToastManager.showToast(getApplicationContext(), "검색 결과가 없습니다.");
            }
            else {
                makeVideoList(channels);
                // Resizing must follow makeVideoList, because it measures the adapter that call
                // installs.
                setListViewHeightBasedOnChildren(videoListView);
                videoListView.setFocusable(false);
            }

            historyListView.setVisibility(View.GONE);
        }
    }

    /**
     * A custom action bar view is set and the bar is then hidden.
     */
    public void setActionbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.actionbar_search);
        actionBar.setDisplayShowCustomEnabled(true);

        actionBar.hide();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
