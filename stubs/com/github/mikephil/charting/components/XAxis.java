/*
 * STAND-IN for MPAndroidChart 2.x (a renderer, not on a registry here): only the members the app
 * calls. It keeps the settings and data it is given and draws nothing.
 */
package com.github.mikephil.charting.components;

public class XAxis {
    public enum XAxisPosition { BOTTOM }

    private XAxisPosition position;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setAxisLineColor(int color) {
    }

    public void setLabelsToSkip(int count) {
    }

    public void setYOffset(float offset) {
    }
}
