/*
 * Lists the saved patterns from the local pattern database. When one is tapped through the adapter
 * callback, it fetches that pattern's video over HTTP and starts BasicStudyActivity in pattern
 * mode at the pattern's position. The callback sets SEL_PATTERN_POSITION, AsyncVideoInfo sets
 * SEL_VIDEO, and goPatternStudy reads both. An empty list hides the ListView and shows an
 * empty-state layer instead.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.renbevo.speaking.BasicStudyActivity;
import com.renbevo.speaking.R;
import com.renbevo.speaking.adapter.PatternListAdapter;
import com.renbevo.speaking.db.PatternDBManager;
import com.renbevo.speaking.handler.AsyncCallBack;
import com.renbevo.speaking.model.CallBackEvent;
import com.renbevo.speaking.model.Pattern;
import com.renbevo.speaking.model.Video;
import com.renbevo.speaking.utils.HttpUtil;
import com.renbevo.speaking.utils.JsonUtil;
import com.renbevo.speaking.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PatternBookFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PatternBookFragment extends Fragment implements View.OnClickListener {
    private ListView patternListView;
    LinearLayout filterLayer;
    LinearLayout patternEmptyLayer;
    /**
     * Replaced with the database list in onCreateView; the adapter and the item-click listener
     * both work on that same list.
     */
    public List<Pattern> patternList = new ArrayList<Pattern>();
    PatternListAdapter patternListAdapter;
    Video SEL_VIDEO;
    /**
     * Pattern position kept as a string. goPatternStudy converts it with NumberUtils.toInt, so the
     * default "0" or any non-numeric value becomes 0.
     */
    String SEL_PATTERN_POSITION="0";
    private View mainLayout;

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The edit id puts the adapter into edit mode, and the title id
        // toggles the filter layer.
        int id = v.getId();
        if(id == R.id.pattern_book_edit) {
            patternListAdapter.showEditButton();
        } else if(id == R.id.pattern_book_title) {
            // 0 is the value of View.VISIBLE, so a visible layer is hidden and a hidden or
            // invisible one is shown.
            if(filterLayer.getVisibility()==0) {
                filterLayer.setVisibility(View.GONE);
            } else {
                filterLayer.setVisibility(View.VISIBLE);
            }
        }
    }

    public static PatternBookFragment newInstance() {
        PatternBookFragment fragment = new PatternBookFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    public PatternBookFragment() {
        // Required empty public constructor
    }

    /**
     * Delegates to the adapter, which exists only after onCreateView has run; calling this earlier
     * throws NullPointerException.
     */
    public void showEditButton() {
        patternListAdapter.showEditButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mainLayout = inflater.inflate(R.layout.fragment_patternbook, container, false);

        patternListView = (ListView) mainLayout.findViewById(R.id.pattern_list);
        patternEmptyLayer = (LinearLayout) mainLayout.findViewById(R.id.pattern_empty);
        filterLayer = (LinearLayout) mainLayout.findViewById(R.id.pattern_filter_layer);

        patternList = PatternDBManager.selectPatternList(getContext());

        Utils.log("pattern list:" + patternList.size());

        patternListAdapter = new PatternListAdapter(getContext(), patternList, new AsyncCallBack<CallBackEvent>() {
            @Override
            public void call(CallBackEvent data) {
                Pattern model = (Pattern) data.getData();
                // The position is recorded before the fetch starts, so it is in place when
                // goPatternStudy reads it after the response.
                SEL_PATTERN_POSITION = model.getPos();
                String videoId = model.getVideoId();
                String part = model.getPart();
                new AsyncVideoInfo().execute(videoId, part);
            }
        });

        patternListView.setAdapter(patternListAdapter);

        patternListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                Pattern selPattern = patternList.get(position);

            }
        });

        // The empty state is chosen only once, when the view is created.
        if(patternList.size() == 0) {
            patternListView.setVisibility(View.GONE);
            patternEmptyLayer.setVisibility(View.VISIBLE);
        }

        return mainLayout;
    }

    /**
     * Opens the study screen with the fetched video, the mode "PATTERN" and the pattern position
     * as an int. It relies on SEL_VIDEO having been set by AsyncVideoInfo.
     */
    public void goPatternStudy() {
        Intent intent = new Intent(getActivity(), BasicStudyActivity.class);
        intent.putExtra("VIDEO", SEL_VIDEO);
        intent.putExtra("MODE", "PATTERN");
        intent.putExtra("SEL_PATTERN_POSITION", NumberUtils.toInt(SEL_PATTERN_POSITION));
        startActivity(intent);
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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Takes the video id and part, requests the same video endpoint on a background thread, and
     * returns the raw response. onPostExecute replaces SEL_VIDEO with the parsed video and starts
     * the study screen only while the fragment is still added, so a response that arrives after
     * detaching is dropped.
     */
    private class AsyncVideoInfo extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String ... param) {
            String url = "http://video-service.example/svc/api/video/" + param[0] + "/" + param[1];
            return HttpUtil.request(url);
        }
        @Override
        protected void onPostExecute(String response) {
            super.onPreExecute();
            JsonObject json = JsonUtil.convertJsonStrToJsonObj(response);
            Video videoModel = JsonUtil.convertToCustomObject(json, Video.class);

            SEL_VIDEO = videoModel;
            if(isAdded()) {
                goPatternStudy();
            }
        }
    }
}
