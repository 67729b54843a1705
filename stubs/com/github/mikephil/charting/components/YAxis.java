/*
 * STAND-IN for MPAndroidChart 2.x (a renderer, not on a registry here): only the members the app
 * calls. It keeps the settings and data it is given and draws nothing.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis {
    private boolean enabled = true;
    private float axisMaxValue;
    private float axisMinValue;
    private YAxisValueFormatter valueFormatter;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void removeAllLimitLines() {
    }

    public void setAxisMaxValue(float max) {
        this.axisMaxValue = max;
    }

    public void setAxisMinValue(float min) {
        this.axisMinValue = min;
    }

    public void setDrawLimitLinesBehindData(boolean enabled) {
    }

    public void setDrawZeroLine(boolean enabled) {
    }

    public void setLabelCount(int count, boolean force) {
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public void setXOffset(float offset) {
    }
}
