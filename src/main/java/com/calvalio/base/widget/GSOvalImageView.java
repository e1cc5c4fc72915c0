/*
 * An ImageView clipped to a rounded rectangle whose corner radius, in pixels, setRadius changes;
 * radius starts at zero, so corners stay square until it is called.
 */
package com.calvalio.base.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * An image with rounded corners of the radius set in pixels.
 */
public class GSOvalImageView extends ImageView {
    private int radius;

    public GSOvalImageView(Context context) {
        this(context, null);
    }

    public GSOvalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        // The provider reads radius only when the outline is rebuilt, so without this the old
        // corners would stay.
        invalidateOutline();
    }
}
