/*
 * Quiz answer button: a LinearLayout that wraps an inflated TextView showing the word. A click
 * sends the word's original form to PatternQuizManager.checkWord. On COMPLETE, SUCCESS or
 * NEXT_PAGE the button drops its touch listener and keeps the clicked background. For every
 * result, the result and the word go to the callback as a CallBackEvent.
 */
package com.renbevo.speaking.model.pattern;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevo.speaking.R;
import com.renbevo.speaking.handler.AsyncCallBack;
import com.renbevo.speaking.manager.PatternQuizManager;
import com.renbevo.speaking.model.CallBackEvent;

public class PatternQuizBtn extends LinearLayout {

    Context context;
    TextView quizBtn;

    AsyncCallBack<CallBackEvent> callBack;

    public PatternQuizBtn(Context context, final PatternQuizWord word, AsyncCallBack callBack) {
        super(context);
        this.context = context;
        // initView runs before callBack is assigned; this works because the click listener reads
        // the field only when a click happens, after the constructor has returned.
        initView(word);
        this.callBack = callBack;
    }

    public void updateBg() {
        quizBtn.setBackgroundResource(R.drawable.pattern_quiz_btn_click);
    }

    private void initView(final PatternQuizWord word) {
        View view = View.inflate(context, R.layout.patter_quiz_btn, null);
        view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addView(view);
        // findViewById searches this layout's children, so it finds the TextView inside the view
        // added just above.
        quizBtn = (TextView) findViewById(R.id.quiz_word_btn);
        quizBtn.setText(word.getWord());
        quizBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String result =  PatternQuizManager.checkWord(word.getOrgWord());
                if (result.equals("COMPLETE")) {
                    // Removing the touch listener stops the press and release background swaps, so
                    // the background set by updateBg stays.
                    quizBtn.setOnTouchListener(null);
                    updateBg();
                } else if (result.equals("SUCCESS")) {
                    quizBtn.setOnTouchListener(null);
                    updateBg();
                } else if (result.equals("NEXT_PAGE")) {
                    quizBtn.setOnTouchListener(null);
                    updateBg();
                } else if (result.equals("FAIL")) {
                }
                // Runs for every result string, including FAIL; result must be non-null or the
                // equals calls above throw.
                callBack.call(new CallBackEvent(result, word));
            }
        });
        quizBtn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    quizBtn.setBackgroundResource(R.drawable.pattern_quiz_btn_over);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    quizBtn.setBackgroundResource(R.drawable.pattern_quiz_btn_fail);
                }
                // Returning false lets the view handle the event as well, so the click listener
                // still fires after the background change: the press shows the fail background,
                // release shows over, then a successful check replaces it with click.
                return false;
            }
        });
    }
}
