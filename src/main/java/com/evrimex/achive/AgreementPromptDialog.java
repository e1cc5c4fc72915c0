/*
 * Shows a consent dialog that links to a privacy policy and a user agreement, both read from the
 * SDK config as "channel_privacy_url" and "channel_agreement_url". canShow decides whether the
 * dialog is needed. The click spans read the two URLs from static fields, which both the
 * constructor and canShow overwrite. Confirm stores consent in SharedPreferences and hands off to
 * PermissionPromptDialog with the same init callback. Denial closes every tracked activity and
 * ends the process, so the flow has no other way forward.
 */
package com.evrimex.achive;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrimex.integrate.ComponentFactory;
import com.evrimex.integrate.bean.SDKConfigData;
import com.evrimex.integrate.callback.GameInitCallBack;
import com.evrimex.integrate.util.LifecycleCallbacks;
import com.evrimex.integrate.util.ResourceUtil;

/**
 * <p>
 * 隐私政策、用户协议授权提示确认窗
 */
public class AgreementPromptDialog extends Dialog {

    /**
     * Static, so each constructor call or canShow call replaces the value for all instances; the
     * privacy link span reads it only when clicked.
     */
    private static String mPrivacyUrl;

    private static String mAgreementUrl;

    /**
     * Passed on unchanged to PermissionPromptDialog when the user confirms.
     */
    private GameInitCallBack mInitCallBack;

    private Activity mContext;

    // 内容TV
    private TextView mContentTv;
    // 确认按钮
    private TextView mConfirmTv;
    // 拒绝按钮
    private TextView mDenialTv;

    /**
     * Name of the SharedPreferences file that holds the consent flag; canShow and addRecord must
     * use the same name.
     */
    public static final String SP_KEY = "TTZ";

    public AgreementPromptDialog(Activity context, GameInitCallBack callBack) {

        super(context);

        // 获取配置文件中的隐私政策、用户协议地址
        SDKConfigData data = ComponentFactory.getInstance()
                .getSDKConfigData(context);
        // Read before initView runs, so the spans built there see this instance's URLs.
        mPrivacyUrl = data.getValue("channel_privacy_url");
        mAgreementUrl = data.getValue("channel_agreement_url");

        System.out.println("channel_privacy_url: " + mPrivacyUrl);
        System.out.println("channel_agreement_url: " + mAgreementUrl);

        mInitCallBack = callBack;
        mContext = context;
        // Needs mContext set first, because inflating the layout and resolving resource ids both
        // use it.
        initView();

    }

    /**
     * Returns true only when four things hold: both URLs are non-empty, no consent has been
     * recorded, and the config value "showPermissionPrompt" parses as true. Boolean.parseBoolean
     * treats anything but "true" (in any case), including null, as false, so a missing config key
     * hides the dialog.
     */
    public static boolean canShow(Context context) {

        SharedPreferences sp = context.getSharedPreferences(SP_KEY,
                Context.MODE_PRIVATE);
        // Defaults to true when addRecord has never run, i.e. on first launch.
        boolean showPermission = sp.getBoolean("showPermissionPrompt", true);

        String showValue = ComponentFactory.getInstance()
                .getSDKConfigData(context).getValue("showPermissionPrompt");
        // Refreshes the static URLs as a side effect, so a later dialog's links use the current
        // config even before its constructor runs.
        mPrivacyUrl = ComponentFactory.getInstance().getSDKConfigData(context).getValue("channel_privacy_url");
        mAgreementUrl = ComponentFactory.getInstance().getSDKConfigData(context).getValue("channel_agreement_url");

        // 能显示privacy的条件
        return !TextUtils.isEmpty(mPrivacyUrl)
                && !TextUtils.isEmpty(mAgreementUrl) && showPermission
                && Boolean.parseBoolean(showValue);

    }

    /**
     * The span offsets are fixed character positions in the literal below: 25 to 31 covers 《隐私政策》
     * (indices 25 to 30, end exclusive) and 32 to 38 covers 《用户协议》. Editing the text means
     * recomputing all six setSpan ranges.
     */
    private SpannableString initContent() {

        SpannableString spanStr = new SpannableString(
                "为了保护您的隐私和使用安全，请您务必仔细阅读我们的《隐私政策》和《用户协议》。在确认充分理解并同意后再开始使用此应用，感谢您的配合！");

        // 设置下划线文字
        spanStr.setSpan(new UnderlineSpan(), 25, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置文字的单击事件
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // Parsed at click time from the static field, so it reflects whichever config read
                // happened last.
                Uri uri = Uri.parse(mPrivacyUrl);
                intent.setData(uri);
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the span's default link styling, then sets the link colour and turns off
                // the underline the ClickableSpan would otherwise draw.
                super.updateDrawState(ds);
                // 设置文本的颜色
                ds.setColor(ds.linkColor);
                // 去掉下划线
                ds.setUnderlineText(false);
            }
        }, 25, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置文字颜色
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#4759C1")), 25, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置下划线文字
        spanStr.setSpan(new UnderlineSpan(), 32, 38, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置文字的单击事件
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // Same pattern as the privacy span, but opens the agreement URL.
                Uri uri = Uri.parse(mAgreementUrl);
                intent.setData(uri);
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // 设置文本的颜色
                ds.setColor(ds.linkColor);
                // 去掉下划线
                ds.setUnderlineText(false);
            }
        }, 32, 38,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置文字颜色
        spanStr.setSpan(new ForegroundColorSpan(
                        Color.parseColor("#4759C1")), 32, 38,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanStr;
    }

    private void initView() {

        // Must come before setContentView at the end of this method; Android rejects window
        // features requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        LayoutInflater lif = LayoutInflater.from(mContext);
        View loginView = lif.inflate(
                ResourceUtil.getLayoutId(mContext,
                        "blgm_agreement_prompt_dlg"), null);
        loginView.setLayoutParams(rllp);

        // 获取View元素，并设置监听
        mContentTv = (TextView) loginView.findViewById(ResourceUtil.getId(
                mContext, "blgm_agreement_prompt_dlg_content"));
        // The spans only become clickable because of the LinkMovementMethod set two lines below;
        // without it, taps on the TextView are not routed to ClickableSpan.onClick.
        mContentTv.setText(initContent());
        // 去除点击时背景色
        mContentTv.setHighlightColor(0);
        // 设置点击链接时可直接点击，不然就只可以点击 <a href></a> 标签之间的字符串
        mContentTv.setMovementMethod(LinkMovementMethod.getInstance());
        // 确认按钮
        mConfirmTv = (TextView) loginView.findViewById(ResourceUtil.getId(
                mContext, "blgm_agreement_prompt_dlg_confirm"));
        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Writes the flag before dismissing, so canShow returns false on every later
                // launch.
                addRecord();
                dismiss();

                // PermissionPromptDialog's constructor may already run SDK init itself when it has
                // nothing to explain; show is still called on it in that case.
                new PermissionPromptDialog(mContext, mInitCallBack).show();

            }
        });
        // 拒绝按钮
        mDenialTv = (TextView) loginView.findViewById(ResourceUtil.getId(
                mContext, "blgm_agreement_prompt_dlg_denial"));
        mDenialTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LifecycleCallbacks.getInstance().closeAllActivity();
                // Runs after closeAllActivity and terminates the process with status 0, so the
                // game never starts without consent.
                System.exit(0);
            }
        });

        // With both cancel paths off, back presses and outside taps are ignored, leaving the two
        // buttons as the only exits.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(loginView);
    }

    /**
     * 记录用户已同意，之后不再显示此提示
     */
    private void addRecord() {
        // Uses the same file and key that canShow reads.
        SharedPreferences sp = mContext.getSharedPreferences(SP_KEY,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("showPermissionPrompt", false);
        // apply writes asynchronously; the in-memory value changes at once, so canShow in the same
        // process already sees false.
        editor.apply();
    }

    @Override
    public void show() {

        super.show();

    }
}
