package gsc.support.v4.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * The support library's Fragment under the SDK's package, with the short names its fragments use:
 * i() the context, c() the activity, s() the resources.
 */
public class Fragment extends android.support.v4.app.Fragment {

    public static Fragment instantiate(Context context, String name, Bundle args) {
        return (Fragment) android.support.v4.app.Fragment.instantiate(context, name, args);
    }

    public Context i() {
        return getContext();
    }

    public FragmentActivity c() {
        return getActivity();
    }

    public Resources s() {
        return getResources();
    }
}
