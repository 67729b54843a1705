/*
 * STAND-IN for MPAndroidChart 2.x (a renderer, not on a registry here): only the members the app
 * calls. It keeps the settings and data it is given and draws nothing.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;

public abstract class MarkerView extends RelativeLayout {
    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Called with the entry the user touched, before the marker is shown. */
    public abstract void refreshContent(Entry e);
}
