/*
 * Shows a blocking notice that payment is limited, with one button that calls cancel. bindViews
 * looks up each view by its resource name, and initEvents then wires the button and fills the tip
 * text, so it must run after bindViews or the views are null. The tip shows the injected message
 * rendered as HTML, or a default string when the message is empty. The system back action is
 * swallowed, leaving the button's cancel as the way out.
 */
package com.calvalio.limit_pay;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public class LimitPayActivity extends BaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;
    public TextView tipText;
    public TextView submitButton;

    public ImageView backButton;
    public ImageView closeButton;

    public ImageView logoImage;
    public LinearLayout logoSmallLayout;
    public TextView logoSmallText;

    /**
     * The injector sets this from the launch extras, and it can still be null.
     */
    public String message;


    @Override
    public int getLayoutId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4586, new Class[0],
                int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return ResourceIds.getLayoutId(context,"gsc_activity_limit_pay");
    }

    @Override
    public void initEvents() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4588, new Class[0], void.class).isSupported) {
            return;
        }
        submitButton.setOnClickListener(clickListener);
        updateMessageText();
    }

    @Override
    public void showPrompt() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4591, new Class[0], void.class).isSupported) {
            return;
        }
        // Swaps the large logo for the small one carrying the prompt text. Back and close become
        // INVISIBLE rather than GONE, so they keep their space in the title bar.
        logoImage.setVisibility(View.GONE);
        logoSmallLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
        logoSmallText.setText(ResourceIds.getStringId(context,"gsc_string_prompt"));
    }

    @Override
    public void bindViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4587, new Class[0], void.class).isSupported) {
            return;
        }
        tipText = (TextView)findViewById(ResourceIds.getViewId(context,"tv_gsc_limit_pay"));
        submitButton = (TextView)findViewById(ResourceIds.getViewId(context,"tv_gsc_limit_pay_submit"));
        backButton = (ImageView)findViewById(ResourceIds.getViewId(context, "iv_gs_title_back"));
        closeButton = (ImageView)findViewById(ResourceIds.getViewId(context, "iv_gs_title_close"));
        logoImage = (ImageView)findViewById(ResourceIds.getViewId(context, "iv_gs_title_logo"));
        logoSmallLayout = (LinearLayout)findViewById(ResourceIds.getViewId(context, "ll_gs_title_logo_small"));
        logoSmallText = (TextView)findViewById(ResourceIds.getViewId(context, "tv_gs_title_logo_small"));
    }

    @Override
    public void onCustomClicks(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4590, new Class[]{View.class},
                void.class).isSupported) {
            return;
        }
        // The id is resolved by name on every click, matching the lookup in bindViews, and clicks
        // on any other view are ignored.
        if(v.getId() == ResourceIds.getViewId(context,"tv_gsc_limit_pay_submit")){
            cancel();
        }
    }

    public final void updateMessageText() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4589, new Class[0], void.class).isSupported) {
            return;
        }
        // TextUtils.isEmpty covers both null and an empty string, so a launch with no 'message'
        // extra shows the default string.
        if (!TextUtils.isEmpty(message)) {
            tipText.setText(Html.fromHtml(message));
        } else {
            tipText.setText(ResourceIds.getStringId(context,"gsc_string_limit_pay"));
        }
    }

    /**
     * Because super is not called, pressing back leaves the activity open.
     */
    @Override
    public void onBackPressed() {
        // back navigation is blocked on this page
    }
}
