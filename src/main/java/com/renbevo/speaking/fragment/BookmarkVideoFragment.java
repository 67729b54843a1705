/*
 * Shows the logged-in user's videos from the history service's "F" list, two videos per row.
 * onCreateView binds the ListView and calls updateVideo, which runs AsyncApiClient off the UI
 * thread. Its onPostExecute passes the result to makeVideoList to build a new adapter, then to
 * setListViewHeightBasedOnChildren to size the list. The adapter's callback opens
 * VideoInfoActivity for a clicked video. On "UPDATE" it runs DeleteAsync instead, which deletes
 * the entry, refetches the list and rebuilds the adapter the same way.
 */
package com.renbevo.speaking.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.renbevo.speaking.BasicStudyActivity;
import com.renbevo.speaking.R;
import com.renbevo.speaking.VideoInfoActivity;
import com.renbevo.speaking.adapter.ChannelVideoListAdapter;
import com.renbevo.speaking.handler.AsyncCallBack;
import com.renbevo.speaking.manager.TubeLoginManager;
import com.renbevo.speaking.model.CallBackEvent;
import com.renbevo.speaking.model.User;
import com.renbevo.speaking.model.Video;
import com.renbevo.speaking.model.VideoContent;
import com.renbevo.speaking.utils.HttpUtil;
import com.renbevo.speaking.utils.JsonUtil;
import com.renbevo.speaking.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BookmarkVideoFragment extends Fragment implements View.OnClickListener {

    private View mainLayout;
    /**
     * Static so the adapter callback can read it; it is set from getContext() each time
     * onCreateView runs.
     */
    static Context mContext;
    NetworkImageView banner;
    ImageLoader mImageLoader;

    ChannelVideoListAdapter videoListAdpater;
    ListView videoListView;

    TextView startBtn;
    User user;

    @Override
    public void onClick(View v) {
        if (v == startBtn) {
            Intent intent = new Intent(getActivity(), BasicStudyActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static BookmarkVideoFragment newInstance() {
        BookmarkVideoFragment fragment = new BookmarkVideoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only usable after a load has finished, because videoListAdpater is assigned only in
     * makeVideoList.
     */
    public void showEditButton() {
        videoListAdpater.showEditButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainLayout = inflater.inflate(R.layout.fragment_bookmark_video, container, false);
        mContext = getContext();
        videoListView = (ListView) mainLayout.findViewById(R.id.bookmark_video_list);
        updateVideo();
        return mainLayout;
    }

    public void updateVideo() {
        new AsyncApiClient().execute();
    }

    /**
     * Builds a fresh adapter from the given list; padding adds to the caller's list, so the list
     * passed in is changed.
     */
    public void makeVideoList(List<Video> videos) {
        // An odd count is padded with an empty Video so every row holds a pair. For example, 5
        // videos become 6 and give 3 rows, and an empty list gives no rows.
        if (videos.size() % 2 == 1) {
            videos.add(new Video());
        }

        // Two videos per list row
        List<VideoContent> vcList = new ArrayList<>();
        VideoContent temp = new VideoContent();
        for (Video v : videos) {
            temp.addVideo(v);
            // A row is closed after its second video. Since the count is even by now, no partly
            // filled row is left over after the loop.
            if (temp.getVideos().size() % 2 == 0) {
                vcList.add(temp);
                temp = new VideoContent();
            }
        }

        // Logs the video and row counts, e.g. "# 6,3".
        Utils.log("# " + videos.size() + "," + vcList.size());

        videoListAdpater = new ChannelVideoListAdapter(getActivity(), vcList, new AsyncCallBack<CallBackEvent>() {
            @Override
            public void call(CallBackEvent callBackEvent) {
                String event = callBackEvent.getEvent();
                if (event.equals("CLICK")) {
                    Video data = (Video) callBackEvent.getData();
                    // Only videos accepted by TubeLoginManager.isAvailableVideo open the info
                    // screen; otherwise the click does nothing in this callback.
                    if(TubeLoginManager.isAvailableVideo(mContext, data)) {
                        Intent intent = new Intent(getActivity(), VideoInfoActivity.class);
                        intent.putExtra("VIDEO", data);
                        startActivity(intent);
                    }
                }
                else if (event.equals("UPDATE")) {
                    Video data = (Video) callBackEvent.getData();
                    // Passes id and part, which DeleteAsync reads as params[0] and params[1].
                    new DeleteAsync().execute(data.getId(), data.getPart());
                }
            }
        });

        videoListView.setAdapter(videoListAdpater);
    }

    /**
     * Sets the list's height to the sum of every row's measured height plus the dividers between
     * rows, so all rows are laid out at once. Each row is rebuilt from the adapter and measured
     * with width at most the list's current width and unbounded height. For example, 3 rows of 200
     * px with a 2 px divider give 600 + 2 × 2 = 604 px. Does nothing when no adapter is set.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, null, listView);
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = (totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Loads the list on a background thread. Any exception is printed and the videos parsed so
     * far, possibly none, are still returned, so the list is rebuilt even after a failure.
     */
    private class AsyncApiClient extends AsyncTask<String, Void, List<Video>> {
        @Override
        protected List<Video> doInBackground(String... params) {
            List<Video> videos = new ArrayList<>();
            User user = TubeLoginManager.userInfo(getActivity());
            try {
                String result = HttpUtil.requestWithRedirect("http://app-server.example/svc/api/history/" + user.getId() + "/F");

                // The response is parsed from JSON into a list, and each element is converted to a
                // Video.
                for (Object o : JsonUtil.convertObjToList(JsonUtil.convertJsonStrToObject(result))) {
                    Video t = JsonUtil.convertToCustomObject(o, Video.class);
                    videos.add(t);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return videos;
        }

        @Override
        protected void onPostExecute(List<Video> videos) {
            super.onPreExecute();
            makeVideoList(videos);
            setListViewHeightBasedOnChildren(videoListView);
        }
    }

    /**
     * Deletes one history entry and then reloads the whole list, so the screen shows the server's
     * list after the delete; the delete response itself is not checked. Failures are handled as in
     * AsyncApiClient.
     */
    private class DeleteAsync extends AsyncTask<String, Void, List<Video>> {
        @Override
        protected List<Video> doInBackground(String... params) {
            String vid  = params[0];
            String part = params[1];
            List<Video> videos = new ArrayList<>();
            User user = TubeLoginManager.userInfo(getActivity());
            try {
                String resp = HttpUtil.requestWithRedirect("http://app-server.example/svc/api/history/update?id="+user.getId()+"&vid="+vid+"&part="+part+"&type=F&command=delete");
                resp = HttpUtil.requestWithRedirect("http://app-server.example/svc/api/history/" + user.getId() + "/F");
                for (Object o : JsonUtil.convertObjToList(JsonUtil.convertJsonStrToObject(resp))) {
                    Video t = JsonUtil.convertToCustomObject(o, Video.class);
                    videos.add(t);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return videos;
        }

        @Override
        protected void onPostExecute(List<Video> videos) {
            super.onPreExecute();
            makeVideoList(videos);
            setListViewHeightBasedOnChildren(videoListView);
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
    }
}
