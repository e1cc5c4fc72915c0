/*
 * Clips an ImageView to the oval that fills its bounds by giving it an outline provider and
 * turning on outline clipping in the constructor. A square view therefore shows a circle.
 */
package com.calvalio.base.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * An image shown in a circle (an account's avatar).
 */
public class GSRoundImageView extends ImageView {

    public GSRoundImageView(Context context) {
        // Passes null attributes so that the outline setup in the two-argument constructor still
        // runs.
        this(context, null);
    }

    public GSRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The oval is recomputed from the view's current width and height each time the
                // outline is asked for, so it follows later size changes.
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        setClipToOutline(true);
    }
}
