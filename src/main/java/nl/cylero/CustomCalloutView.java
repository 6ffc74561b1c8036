/*
 * Map callout that shows the app's popup layout inside the map SDK's callout frame, with a white
 * tail.
 */
package nl.cylero;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.skobbler.ngx.map.SKCalloutView;

public class CustomCalloutView extends SKCalloutView {

    public CustomCalloutView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected View getContainedView() {
        // The layout is inflated without a parent, so its root gets no layout params from one, and
        // a new view is built on each call.
        View customView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_popup, null);
        setTailColor(Color.parseColor("#ffffff"));

        return customView;
    }
}
