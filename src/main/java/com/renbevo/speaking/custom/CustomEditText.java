/*
 * Turns an EditText into a word picker for taps and long presses. A long press runs
 * AsyncTextSelector, which reads the caret position on the UI thread and cuts the surrounding word
 * out of the current text with getSelectedWord. It then passes that word to the callback as a
 * click event, and getSelectedWord also starts SentenceHighlighter to color the word red. A plain
 * tap sends a select event with no word instead. The callback has to be set through
 * setCallbackEvent before the first touch.
 */
package com.renbevo.speaking.custom;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.renbevo.speaking.handler.AsyncCallBack;
import com.renbevo.speaking.model.CallBackEvent;
import com.renbevo.speaking.model.SelectedWord;
import com.renbevo.speaking.utils.Utils;

import org.apache.commons.lang3.StringUtils;

public class CustomEditText extends EditText implements View.OnTouchListener, View.OnLongClickListener {

    AsyncCallBack<CallBackEvent> callback;

    Context context;

    String ORG_SENTENCE = "";

    /**
     * Set by onLongClick and cleared by the next ACTION_UP, which is the release of that same
     * press, so that release is not also reported as a tap.
     */
    boolean isLongClick = false;

    public CustomEditText(Context context) {
        super(context);

        this.context = context;
        this.setOnTouchListener(this);
        setOnLongClickListener(this);
        setTextIsSelectable(true);
        this.ORG_SENTENCE = getText().toString();
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        setOnTouchListener(this);
        setOnLongClickListener(this);
        setTextIsSelectable(true);
        this.ORG_SENTENCE = getText().toString();
    }

    public void setCallbackEvent(AsyncCallBack callBack) {
        this.callback = callBack;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the finger-up action is acted on; returning false leaves the event to EditText, so
        // caret placement and long-press detection still happen.
        if(event.getAction() == MotionEvent.ACTION_UP) {
            if (this.isLongClick) {
                this.isLongClick = false;
            }
            else {

                this.callback.call(new CallBackEvent("select", null));
            }
        }

        return false;
    }

    @Override
    public boolean onLongClick(View v) {

        this.isLongClick = true;
        AsyncTextSelector selector = new AsyncTextSelector();
        // The empty string only passes through doInBackground; the work is in onPostExecute, so
        // the selection and text are read on the UI thread.
        selector.execute("");

        return false;
    }

    //선택 위치의 단어를 찾아 콜백으로 전달
    class AsyncTextSelector extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            return params[0];
        }

        @Override
        protected void onPostExecute(String result) {
            // Reads the text as it is at the long press, not the ORG_SENTENCE field captured at
            // construction.
            int curPosition = getSelectionStart();
            String ORG_SENTENCE = getText().toString();

            //선택한 단어 얻기
            SelectedWord word = getSelectedWord(ORG_SENTENCE, curPosition);
            CallBackEvent event = new CallBackEvent("click", word);

            Utils.log("SELECTD WORD: " + word.getWord());

            // The highlight started inside getSelectedWord is posted to run later, so this
            // callback runs before the word turns red.
            callback.call(event);
        }
    }

    private SelectedWord getSelectedWord(String text, int start) {

        int pos = start;
        // searching back for the start of the current words;
        while (true) {
            // Stepping past index 0 means the word begins at the start of the text.
            if (pos < 0) {
                pos = 0;
                break;
            }
            String preTxt = StringUtils.substring(text, pos, pos + 1);

            // A space found going back means the word begins on the next character; a space at
            // the selection itself goes on to the word before it.
            if(preTxt.equals(" ") && pos < start) {
                pos = pos+1;
                break;
            }

            if (StringUtils.isBlank(preTxt) || preTxt.equals("\"") || preTxt.equals("."))
                break; // space found , word starting found.

            pos--;
        }

        int endPos = start;
        while (true) {
            if (endPos > text.length()) {
                endPos = 0;
                break;
            }
            // StringUtils.substring returns an empty string past the end, which counts as blank
            // and stops the scan at text.length().
            String preTxt = StringUtils.substring(text, endPos, endPos + 1);

            if (StringUtils.isBlank(preTxt) || preTxt.equals(".") || preTxt.equals("’") || preTxt.equals(","))
                break; // space found , word ending found.

            endPos++;
        }

        String word = StringUtils.substring(text, pos, endPos);
        SelectedWord selectedWord = new SelectedWord(text, word);
        selectedWord.setStart(pos);
        selectedWord.setEnd(endPos);
        selectedWord.setText(getText().toString());

        SentenceHighlighter highliter = new SentenceHighlighter();
        highliter.execute(selectedWord);


        return selectedWord;
    }

    class SentenceHighlighter extends AsyncTask<SelectedWord, Void, SelectedWord> {

        @Override
        protected SelectedWord doInBackground(SelectedWord... params) {

            return params[0];
        }

        @Override
        protected void onPostExecute(SelectedWord selectedWord) {
            int stPos = selectedWord.getStart();
            int endPos = selectedWord.getEnd();
            Spannable mSpan = new SpannableString(getText());


            ForegroundColorSpan spanColor = new ForegroundColorSpan(0xFFFF4444);
            mSpan.setSpan(spanColor, stPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The alpha byte of this color is zero, so the background span is fully transparent
            // and only the red text shows.
            BackgroundColorSpan spanBgColor = new BackgroundColorSpan(0x00FF4444);
            mSpan.setSpan(spanBgColor, stPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            setText(mSpan);

        }
    }

}
