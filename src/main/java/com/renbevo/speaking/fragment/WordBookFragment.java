/*
 * Lists the words stored through WordDBManager. onCreateView loads the list once, gives it to a
 * WordListAdapter, and swaps in an empty-state layout when there are no words. onClick, chosen by
 * view id, either switches the adapter into edit mode or toggles the filter panel.
 */
package com.renbevo.speaking.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renbevo.speaking.R;
import com.renbevo.speaking.adapter.WordListAdapter;
import com.renbevo.speaking.db.WordDBManager;
import com.renbevo.speaking.model.Word;
import com.renbevo.speaking.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class WordBookFragment extends Fragment implements View.OnClickListener {

    private View mainLayout;

    LinearLayout wordEmptyLayer;
    private ListView wordListView;
    /**
     * Replaced in onCreateView by the database result; that same list is given to the adapter and
     * indexed by the item click listener.
     */
    public List<Word> wordList = new ArrayList<>();
    WordListAdapter wordListAdapter;
    LinearLayout filterLayer;

    public static WordBookFragment newInstance() {
        WordBookFragment fragment = new WordBookFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Relies on onCreateView having run, since the adapter is only assigned there.
     */
    public void showEditButton(){
        wordListAdapter.showEditButton();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.word_book_edit) {
            wordListAdapter.showEditButton();
        }else if(id == R.id.word_book_title) {
            // Each tap flips the filter panel between VISIBLE and GONE.
            if(filterLayer.getVisibility()==View.VISIBLE) {
                filterLayer.setVisibility(View.GONE);
            }else {
                filterLayer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mainLayout = inflater.inflate(R.layout.fragment_wordbook, container, false);

        wordListView = (ListView) mainLayout.findViewById(R.id.word_list);
        wordEmptyLayer = (LinearLayout) mainLayout.findViewById(R.id.word_empty);
        filterLayer = (LinearLayout) mainLayout.findViewById(R.id.word_filter_layer);
        // Loaded once per view creation, so words added later appear only after the view is
        // rebuilt.
        wordList = WordDBManager.selectWordList(getContext());
        Utils.log("word list:"+wordList.size());

        wordListAdapter = new WordListAdapter(getContext(), wordList);
        wordListView.setAdapter(wordListAdapter);

        wordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions from the ListView map straight onto wordList because the adapter was
                // built from that list.
                Word myword = wordList.get(i);
            }
        });

        // With no words, the list is hidden and the empty layer shown; otherwise both keep their
        // layout defaults.
        if(wordList.size() == 0){
            wordListView.setVisibility(View.GONE);
            wordEmptyLayer.setVisibility(View.VISIBLE);
        }

        return mainLayout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
