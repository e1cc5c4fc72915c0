package unnamed;

import android.view.WindowInsets;

/**
 * A view that lays itself out around the system window insets it is handed.
 */
public interface InsetsAwareView {
    void applyInsets(WindowInsets insets, boolean hasInsets);
}
