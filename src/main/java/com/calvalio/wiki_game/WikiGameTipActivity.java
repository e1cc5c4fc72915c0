/*
 * Shows a consent prompt with agree and refuse buttons and reports the choice through
 * CallbackManager under the key "cb_web". The inherited setup hooks find the panel and buttons by
 * resource name, register the click listener and size the panel for the current orientation. The
 * panel is resized again on each configuration change. A click calls finish first, which clears
 * notifyOnDestroy, then clears the stored agreement message and sends "1" for agree or "0" for
 * refuse. If the activity is destroyed without its finish override running, onDestroy saves "1" as
 * the agreement message instead.
 */
package com.calvalio.wiki_game;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.callback.CallbackManager;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.utils.MessageStore;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

/*
 * 协议提示弹框，用户选择同意或拒绝
 */
public class WikiGameTipActivity extends BaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;

    public LinearLayout wikiGameLayout;
    public TextView agreeView, noAgreeView;

    /**
     * Stays true until the finish override runs, and decides whether onDestroy writes the
     * agreement message.
     */
    public boolean notifyOnDestroy = true;

    @Override
    public int getLayoutId() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6136, new Class[]{}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // The layout id is resolved from its resource name at runtime rather than taken from a
        // generated constant.
        return ResourceIds.getLayoutId(context, "gsc_activity_wiki_game_tip");
    }

    @Override
    public void initView() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6139, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        // adjustLayoutForOrientation reads this field, so it must be set before refreshLayout
        // runs.
        wikiGameLayout = (LinearLayout) findViewById(ResourceIds.getViewId(context, "ll_gsc_wiki_game"));
        TextView wikiGameTv = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_wiki_game"));
        agreeView = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_agreement"));
        noAgreeView = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_no_agreement"));
    }

    @Override
    public void initListener() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6140, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        agreeView.setOnClickListener(clickListener);
        noAgreeView.setOnClickListener(clickListener);
        // Sizes the panel once the views have been found. Rotations are handled later in
        // onConfigurationChanged.
        refreshLayout();
    }

    @Override
    public void initData() {

    }

    /**
     * Left empty, so the back key does nothing and the screen can only be closed with one of the
     * two buttons.
     */
    @Override
    public void onBackPressed() {
    }

    public final void refreshLayout() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6141, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        adjustLayoutForOrientation();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        if (PatchProxy.proxy(new Object[]{newConfig}, this, changeQuickRedirect, false, 6137, new Class[]{Configuration.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onConfigurationChanged(newConfig);
        adjustLayoutForOrientation();
    }

    public final void adjustLayoutForOrientation() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6138, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        try {
            final int nOrientation = this.getResources().getConfiguration().orientation;
            // The cast assumes the panel's parent is a FrameLayout. Any failure here, such as a
            // wrong type or a null field, is swallowed by the catch and the panel keeps its
            // current size.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) wikiGameLayout.getLayoutParams();
            // Landscape asks for 480 by 320 dp. At a density of 2.0, applyDimension gives 960 by
            // 640 px, and the int cast drops any fraction. Portrait swaps the two values, and any
            // other orientation value leaves the params unchanged.
            if (nOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                // landscape
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 480f,
                        this.getResources().getDisplayMetrics());
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320f,
                        this.getResources().getDisplayMetrics());
                wikiGameLayout.setLayoutParams(layoutParams);
            } else if (nOrientation == Configuration.ORIENTATION_PORTRAIT) {
                // portrait
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 480f,
                        this.getResources().getDisplayMetrics());
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320f,
                        this.getResources().getDisplayMetrics());
                wikiGameLayout.setLayoutParams(layoutParams);
            }
        } catch (Throwable t) {
        }
    }


    @Override
    public void onCustomClicks(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 6142, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // finish runs first and clears notifyOnDestroy, so onDestroy will not save the message
        // that is about to be cleared. A view with any other id still closes the screen but sends
        // no callback.
        finish();

        if (view.getId() == ResourceIds.getViewId(context, "tv_gsc_agreement")) {// 点击同意
            MessageStore.clearAgreementMessage(context);
            //点击同意回调
            Bundle bundle = new Bundle();
            // "1" reports agreement. The refuse branch sends "0" under the same key.
            bundle.putString("bundle_value", "1");
            CallbackManager.getInstance().getCallback().callback("cb_web", bundle);

        } else if (view.getId() == ResourceIds.getViewId(context, "tv_gsc_no_agreement")) {// 点击拒绝
            MessageStore.clearAgreementMessage(context);
            //点击拒绝回调
            Bundle bundle = new Bundle();
            bundle.putString("bundle_value", "0");
            CallbackManager.getInstance().getCallback().callback("cb_web", bundle);

        }
    }

    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6143, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        super.finish();
        // The flag is set after super.finish(). That still comes before onDestroy, because
        // destruction happens later in the activity lifecycle.
        notifyOnDestroy = false;
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6144, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        // The flag is still true here only if the finish override never ran, or returned early
        // through the patch guard.
        if (notifyOnDestroy) {
            MessageStore.saveAgreementMessage("1", context);
        }
        super.onDestroy();
    }
}
