/*
 * Shows a text button as on or off by swapping its background drawable and either its text color
 * or its text, and records the state in isOn.
 */
package com.renbevo.speaking.custom;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renbevo.speaking.handler.AsyncCallBack;
import com.renbevo.speaking.model.CallBackEvent;
import com.renbevo.speaking.utils.Utils;

public class ToggleTextBtn extends TextView implements View.OnTouchListener {

    AsyncCallBack<CallBackEvent> callback;

    Context context;

    boolean isOn = false;

    public ToggleTextBtn(Context context) {
        super(context);
        this.context = context;
    }

    public ToggleTextBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setCallbackEvent(AsyncCallBack callBack) {
        this.callback = callBack;
    }


    public void onBtn(@DrawableRes int offBg) {
        setBackgroundResource(offBg);
        // The one-argument forms switch the text between white for on and gray for off; the
        // two-argument forms change the text and background but leave the color alone.
        setTextColor(Utils.convertColorToInt("#ffffff"));
        this.isOn = true;
    }

    public void offBtn(@DrawableRes int offBg) {
        setBackgroundResource(offBg);
        setTextColor(Utils.convertColorToInt("#888888"));
        this.isOn = false;
    }

    public void onBtn(String onTxt, @DrawableRes int offBg) {
        setText(onTxt);
        setBackgroundResource(offBg);
        this.isOn = true;
    }

    public void offBtn(String onTxt, @DrawableRes int onBg) {
        setText(onTxt);
        setBackgroundResource(onBg);
        this.isOn = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch to the view's normal handling.
        event.getAction();

        return false;
    }

}
