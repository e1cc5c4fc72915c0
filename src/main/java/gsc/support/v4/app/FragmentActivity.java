package gsc.support.v4.app;

import android.support.v4.app.FragmentManager;

/**
 * The support library's FragmentActivity under the SDK's package; a() is its fragment manager.
 */
public class FragmentActivity extends android.support.v4.app.FragmentActivity {

    public FragmentManager a() {
        return getSupportFragmentManager();
    }
}
