package com.renbevo.speaking;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ViewFlipper;

/**
 * The tutorial pages on their own screen: a tap shows the next page, and the last page closes it.
 */
public class GuideActivity extends Activity implements View.OnClickListener {

    ViewFlipper viewFlipper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
        viewFlipper.setOnClickListener(this);
    }

    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void onClick(View view) {
        if (viewFlipper.getDisplayedChild() == viewFlipper.getChildCount() - 1) {
            finish();
        } else {
            viewFlipper.showNext();
        }
    }
}
