package gsc.support.v4.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The support library's Fragment under the SDK's package, with the short names its fragments use:
 * i() the context, c() the activity, s() the resources; and the lifecycle under the names its fragments
 * override: a(Context) attached, c(Bundle) created, a(inflater, container, state) the view, a(view, state)
 * the view made, h(boolean) shown to the user or not.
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

    public void a(Context context) {
    }

    public void c(Bundle savedInstanceState) {
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void a(View view, Bundle savedInstanceState) {
    }

    public void h(boolean isVisibleToUser) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        a(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        c(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        a(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        h(isVisibleToUser);
    }
}
