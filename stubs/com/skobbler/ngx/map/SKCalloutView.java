package com.skobbler.ngx.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.skobbler.ngx.SKCoordinate;

/**
 * Stand-in for the map SDK's callout (the SDK is a renderer and is not served): a hidden view
 * holding the custom view, made visible by showAtLocation. It draws no tail and, with no map
 * drawn, stays where the holder put it.
 */
public class SKCalloutView extends FrameLayout {

    public SKCalloutView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setVisibility(GONE);
    }

    public void setCustomView(View customView) {
        removeAllViews();
        addView(customView);
    }

    /**
     * The callout's content: the custom view, where one was set.
     */
    protected View getContainedView() {
        return getChildAt(0);
    }

    public void setTailColor(int color) {
    }

    public void setVerticalOffset(float offset) {
    }

    public void showAtLocation(SKCoordinate coordinate, boolean animated) {
        setVisibility(VISIBLE);
    }
}
