/*
 * Dictionary popup that looks up a word and shows its meaning and pronunciation, with play and
 * add-to-wordbook buttons. newInstance stores the word, callback and context in static fields
 * shared by every instance, so it must run before the view is created; onCreateView then starts
 * DictionaryClient with PARAM_WORD. DictionaryClient calls DictionaryUtil.getMeaning on a
 * background thread and keeps the result in SEL_WORD. On the UI thread it fills the views and
 * reports "showDictionary", or reports "hideDictionary" when the result is empty or showing it
 * throws. The speaker and add buttons later use pronFile and SEL_WORD from the latest lookup.
 */
package com.renbevo.speaking.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevo.speaking.R;
import com.renbevo.speaking.db.WordDBManager;
import com.renbevo.speaking.handler.AsyncCallBack;
import com.renbevo.speaking.media.StreamPlayer;
import com.renbevo.speaking.model.Word;
import com.renbevo.speaking.utils.DictionaryUtil;
import com.renbevo.speaking.utils.LocalFileManager;
import com.renbevo.speaking.utils.Logger;
import com.renbevo.speaking.utils.Utils;

public class DictionaryFragment extends Fragment implements View.OnClickListener {

    private View dicLayout;

    /**
     * Receives the "showDictionary", "hideDictionary" and "longClick" events from this popup.
     */
    public static AsyncCallBack<String> CALL_BACK;
    public static String PARAM_WORD;
    /**
     * Set from the background thread by each lookup; the add button inserts whatever it holds.
     */
    public static com.renbevo.speaking.model.Word SEL_WORD;
    public static String pronFile;

    TextView dicResult;
    TextView dicQuery;
    TextView dicPron;
    ImageView speakerBtn;
    ImageView addWordBtn;

    private OnFragmentInteractionListener mListener;

    static Context mContext;

    /**
     * Each call replaces the static word, callback and context, so a later popup's values apply to
     * every existing instance too. The arguments bundle stays empty.
     */
    public static DictionaryFragment newInstance(Context context, String word, AsyncCallBack<String> cb) {
        DictionaryFragment fragment = new DictionaryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        PARAM_WORD = word;
        CALL_BACK = cb;
        mContext = context;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            // Clicks on the popup itself do nothing. Setting the listener makes the layout
            // clickable, so it takes taps instead of letting them pass to views below.
            case R.id.popup_dictionary_layout:
                break;
            case R.id.btn_add_word:
                WordDBManager.insert(mContext, SEL_WORD);
                Utils.makeToast(mContext, "'" + SEL_WORD.getWord() + "'를 단어장에 추가하였습니다.");
                break;
            case R.id.dic_speaker:
                Logger.log("PLAY PRON:" + pronFile);
                // Playback events switch the icon: "start" shows the blue speaker at full opacity,
                // and "finish" restores the plain speaker at 0.6 alpha.
                StreamPlayer.play(mContext, pronFile, new AsyncCallBack<String>() {
                    @Override
                    public void call(String event) {
                        if (event.equals("finish")) {
                            Drawable speaker = LocalFileManager.getDrawableFromAssets(mContext, "dic_speaker.png");
                            speakerBtn.setBackground(speaker);
                            speakerBtn.setAlpha(0.6f);
                        }
                        else if (event.equals("start")) {
                            Drawable speaker = LocalFileManager.getDrawableFromAssets(mContext, "dic_speaker_blue.png");
                            speakerBtn.setBackground(speaker);
                            speakerBtn.setAlpha(1f);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Runs another lookup through the same task, which replaces SEL_WORD, pronFile and the shown
     * text when it succeeds.
     */
    public void searchWord(String query) {
        new DictionaryClient().execute(query);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dicLayout = inflater.inflate(R.layout.popup_dictionary, container, false);
        dicLayout.setOnClickListener(this);
        dicResult = (TextView) dicLayout.findViewById(R.id.dic_result);
        dicQuery = (TextView) dicLayout.findViewById(R.id.dic_query);
        speakerBtn = (ImageView) dicLayout.findViewById(R.id.dic_speaker);
        speakerBtn.setOnClickListener(this);
        dicPron = (TextView) dicLayout.findViewById(R.id.dic_pron);
        addWordBtn = (ImageView) dicLayout.findViewById(R.id.btn_add_word);
        addWordBtn.setOnClickListener(this);

        new DictionaryClient().execute(PARAM_WORD);

        dicLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CALL_BACK.call("longClick");
                // Returns false, so the long press is not marked as handled.
                return false;
            }
        });

        return dicLayout;
    }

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
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private class DictionaryClient extends AsyncTask<String, Void, com.renbevo.speaking.model.Word> {

        @Override
        protected com.renbevo.speaking.model.Word doInBackground(String... params) {
            // Surrounding spaces and every period are removed before the lookup; for example "
            // hello. " becomes "hello" and "U.S." becomes "US".
            String word = params[0].trim().replace(".", "");
            com.renbevo.speaking.model.Word w = DictionaryUtil.getMeaning(word);
            SEL_WORD = w;
            return w;
        }

        @Override
        protected void onPostExecute(com.renbevo.speaking.model.Word word) {
            super.onPreExecute();

            try {
                // An empty word or summary hides the popup. A null result, or any exception while
                // filling the views, also hides it through the catch below.
                if (word.getWord().isEmpty() || word == null || word.getSummary().isEmpty()) {
                    CALL_BACK.call("hideDictionary");
                } else {
                    dicQuery.setText(word.getWord());
                    dicResult.setText(Html.fromHtml(word.getSummary()));

                    // An empty pronunciation clears the text so an earlier lookup's value does not
                    // remain; otherwise it is shown in brackets.
                    if(!word.getPron().isEmpty())
                        dicPron.setText(Html.fromHtml("["+word.getPron()+"]"));
                    else
                        dicPron.setText("");

                    // The speaker button plays this file, so it follows the word just shown.
                    pronFile = word.getPronFile();

                    CALL_BACK.call("showDictionary");

                    // The entry animation starts only after the caller has been told to show the
                    // popup.
                    Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.dic_animation);
                    dicLayout.startAnimation(anim);
                }
            } catch (Exception e) {
                CALL_BACK.call("hideDictionary");
                e.printStackTrace();
            }
        }
    }
}
