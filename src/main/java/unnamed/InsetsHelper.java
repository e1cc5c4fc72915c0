/*
 * Passes window insets from a content view to views that implement InsetsAwareView, and trims or
 * converts insets for other views. installInsetsListener attaches InsetsListener, which hands the
 * insets and a flag saying whether the top inset is nonzero to applyInsets, then consumes them.
 * dispatchInsets and applyInsetsMargins share one rule: format 3 zeroes the right system inset,
 * format 5 zeroes the left, and any other value keeps all four. The Object parameters must hold
 * WindowInsets; the cast throws otherwise.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

public class InsetsHelper {
    /**
     * Read by getPrimaryDarkDrawable; index 0 in the TypedArray matches this single entry.
     */
    public static final int[] themeAttrs = new int[] {
        android.R.attr.colorPrimaryDark
    };

    public static void installInsetsListener(View contentView) {
        // Only InsetsAwareView gets the listener, because InsetsListener casts the view to that
        // type; other views are left unchanged.
        if (contentView instanceof InsetsAwareView) {
            contentView.setOnApplyWindowInsetsListener(new InsetsListener());

            // These flags let the layout extend behind the system bars, so the insets arrive for
            // the listener to handle.
            contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    public static void dispatchInsets(View frag, Object object, int format) {
        WindowInsets insets = (WindowInsets) object;
        if (format == 3) {
            insets = insets.replaceSystemWindowInsets(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                    0, insets.getSystemWindowInsetBottom());
        } else if (format == 5) {
            insets = insets.replaceSystemWindowInsets(0, insets.getSystemWindowInsetTop(),
                    insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        }
        // Sends the possibly trimmed insets down to the given view and its children.
        frag.dispatchApplyWindowInsets(insets);
    }

    public static void applyInsetsMargins(ViewGroup.MarginLayoutParams layoutParams, Object object, int format) {
        WindowInsets insets = (WindowInsets) object;
        if (format == 3) {
            insets = insets.replaceSystemWindowInsets(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                    0, insets.getSystemWindowInsetBottom());
        } else if (format == 5) {
            insets = insets.replaceSystemWindowInsets(0, insets.getSystemWindowInsetTop(),
                    insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        }
        // Copies all four system insets into the margins; the caller must still apply the layout
        // params for them to take effect.
        layoutParams.leftMargin = insets.getSystemWindowInsetLeft();
        layoutParams.topMargin = insets.getSystemWindowInsetTop();
        layoutParams.rightMargin = insets.getSystemWindowInsetRight();
        layoutParams.bottomMargin = insets.getSystemWindowInsetBottom();
    }

    /**
     * Returns 0 when no insets are passed.
     */
    public static int getTopInset(Object object) {
        if (object != null) {
            WindowInsets insets = (WindowInsets) object;
            return insets.getSystemWindowInsetTop();
        }
        return 0;
    }

    public static Drawable getPrimaryDarkDrawable(Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(themeAttrs);
        try {
            return typedArray.getDrawable(0);
        } finally {
            // Recycles in finally so the TypedArray is released even if getDrawable throws.
            typedArray.recycle();
        }
    }

    public static class InsetsListener implements View.OnApplyWindowInsetsListener {

        @Override
        public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
            int topInset = insets.getSystemWindowInsetTop();
            // Any top inset above 0 counts as having insets; left, right and bottom are ignored
            // for this flag.
            boolean hasInsets = topInset > 0;
            ((InsetsAwareView) v).applyInsets(insets, hasInsets);
            // Consuming zeroes the system window insets in the result, so views below do not get
            // them again.
            return insets.consumeSystemWindowInsets();
        }
    }
}
