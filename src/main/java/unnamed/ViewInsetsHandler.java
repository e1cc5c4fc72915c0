/*
 * Callback that is given a view and its InsetsCompat and returns an InsetsCompat.
 */
package unnamed;

import android.view.View;

public interface ViewInsetsHandler {

    InsetsCompat onApplyWindowInsets(View view, InsetsCompat insets);

}
