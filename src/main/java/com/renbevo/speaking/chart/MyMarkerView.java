/*
 * Shows a touched chart entry's value in a marker as whole minutes; refreshContent truncates the
 * float, so 12.7 appears as "12 M".
 */
package com.renbevo.speaking.chart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.renbevo.speaking.R;

/**
 * The chart's marker: the study minutes of the touched day.
 */
public class MyMarkerView extends MarkerView {

    private TextView tvContent;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = (TextView) findViewById(R.id.marker_content);
    }

    @Override
    public void refreshContent(Entry e) {
        tvContent.setText((int) e.getVal() + " M");
    }
}
