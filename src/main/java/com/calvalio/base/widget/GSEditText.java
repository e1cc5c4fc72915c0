/*
 * An EditText that adds nothing of its own: each constructor passes its arguments unchanged to the
 * matching EditText constructor.
 */
package com.calvalio.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The SDK's EditText, as its layouts name it.
 */
public class GSEditText extends EditText {
    public GSEditText(Context context) {
        super(context);
    }

    public GSEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GSEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
