/*
 * Abstract host that finds views by id, reports readiness, and creates fragments by class name
 * through Fragment.instantiate.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class FragmentProvider {

    public abstract View findView(int id);
    public abstract boolean isReady();

    public Fragment createFragment(Context context, String name, Bundle args) {
        return Fragment.instantiate(context, name, args);
    }
}
