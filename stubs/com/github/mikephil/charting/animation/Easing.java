/*
 * STAND-IN for MPAndroidChart 2.x (a renderer, not on a registry here): only the members the app
 * calls. It keeps the settings and data it is given and draws nothing.
 */
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption { EaseInOutQuart }
}
