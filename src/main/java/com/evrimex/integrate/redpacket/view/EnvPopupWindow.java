/*
 * Builds the red-packet main view: show inflates nothing new but dims the host activity, shows a
 * progress placeholder and requests the envelopes config. On success the placeholder is replaced
 * by a two-page ViewPager (envelopes center, person center) kept in step with a radio bar in both
 * directions, and the configured app id is checked. dismiss restores the dimming and stops the
 * envelopes center timer. The person center view exists only after the config request succeeds.
 */
package com.evrimex.integrate.redpacket.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.evrimex.integrate.api.SDKBLGM;
import com.evrimex.integrate.redpacket.adapter.EnvAdapter;
import com.evrimex.integrate.redpacket.bean.EnvelopesRoleBean;
import com.evrimex.integrate.redpacket.bean.OauthConfig;
import com.evrimex.integrate.redpacket.common.HttpActions;
import com.evrimex.integrate.redpacket.common.RedPaketUtils;
import com.evrimex.integrate.redpacket.common.view.EnvBaseView;
import com.evrimex.integrate.util.LogUtil;
import com.evrimex.integrate.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 红包SDK主要View
 */
public class EnvPopupWindow extends EnvBaseView implements
        ViewPager.OnPageChangeListener {
    private View contentView;
    private RadioGroup radioGroup;
    private FrameLayout flContent;
    private EnvelopesCenterView envelopesCenterView;
    private PersonCenterView personCenterView;
    /**
     * Index 0 is the envelopes center and index 1 the person center; the radio and page handlers
     * depend on this order.
     */
    private List<View> mViews = new ArrayList<>();

    public EnvPopupWindow(Context context) {
        super(context);
    }

    @Override
    public void setChildView() {
        // 设置view
        contentView = View.inflate(mContext, ResourceUtil.
                getLayoutId(mContext,"blgm_redpacket_main"), null);
        flContent = (FrameLayout) (contentView.findViewById(ResourceUtil.getId(mContext, "blgm_fl_content")));
        // Progress placeholder shown until the config request returns; showContentView removes it.
        View progress = View.inflate(mContext, ResourceUtil.getLayoutId(mContext, "blgm_progress_dlg"), null);
        flContent.addView(progress, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(contentView);
    }

    @Override
    public void show() {
        super.show();
        // The cast requires mContext to be an Activity; dismiss sets alpha back to 1.0.
        setAlpha(0.5f);
        // Runs on every show, so each show refetches the config.
        requestEnvConfig();
    }

    private void setAlpha(float alpha) {
        // 背景变灰
        ((Activity) mContext).getWindow().getDecorView().setAlpha(alpha);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        setAlpha(1.0f);
        // Null when the config request never succeeded, so there is no timer to cancel.
        if (null != envelopesCenterView) {
            envelopesCenterView.cancelTimer();
        }
    }

    private void requestEnvConfig() {
        HttpActions.envelopesConfig(new HttpActions.UserActionListener() {
            @Override
            public void onSuccess(String text) {
                //刷新UI
                SDKBLGM.getInstance().getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showContentView();
                        // The config is read from the EnvelopesRoleBean singleton, not from the
                        // response text.
                        checkOauthAppId(EnvelopesRoleBean.getInstance().getEnvConfigBean().getOauthConfig());
                    }
                });
            }

            @Override
            public void onFailed(String errmsg) {
                SDKBLGM.getInstance().getContext().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        LogUtil.e(errmsg);
                        RedPaketUtils.toast(SDKBLGM.getInstance().getContext(), errmsg);
                    }
                });
            }
        });
    }

    private void showContentView() {
        ViewPager viewPager = new ViewPager(mContext);
        envelopesCenterView = new EnvelopesCenterView(mContext);
        mViews.add(envelopesCenterView.getView());
        personCenterView = new PersonCenterView(mContext,this);
        mViews.add(personCenterView.getView());

        viewPager.setAdapter(new EnvAdapter(mContext,mViews));

        viewPager.addOnPageChangeListener(this);

        radioGroup = (RadioGroup) contentView.findViewById(ResourceUtil.getId(mContext,"blgm_radio_bar"));
        // Checked before the listener is attached, so this initial check does not move the pager.
        radioGroup.check(ResourceUtil.getId(mContext,"blgm_radio_item_1"));

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than item 1 selects page 1.
                if (checkedId == ResourceUtil.getId(mContext,"blgm_radio_item_1")) {// 发红包
                    viewPager.setCurrentItem(0);
                } else {// 钱包
                    viewPager.setCurrentItem(1);
                }
            }
        });

        // Called from a UI-thread runnable, so this runs at once; it swaps the progress view for
        // the pager.
        SDKBLGM.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                flContent.removeAllViews();
                flContent.addView(viewPager, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
        });
    }

    /**
     * 检查AppId
     */
    private void checkOauthAppId(final OauthConfig config) {
        // Only an empty app id produces a message; type "wechat" gets the WeChat message, every
        // other type the Alipay one.
        if (TextUtils.isEmpty(config.getAppId())) {
            switch (config.getType()) {
                case "wechat":
                    RedPaketUtils.toast(SDKBLGM.getInstance().getContext(), "请配置微信APP_ID");
                    break;
                case "alipay":
                    RedPaketUtils.toast(SDKBLGM.getInstance().getContext(), "请配置支付宝APP_ID");
                    break;
                default:
                    RedPaketUtils.toast(SDKBLGM.getInstance().getContext(), "请配置支付宝APP_ID");
            }
            return;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Checking the radio here fires the radio listener, which asks for the page already shown,
        // so the two stay in step. Selecting page 1 also refreshes the wallet balance.
        if (position == 1) {
            radioGroup.check(ResourceUtil.getId(mContext,"blgm_radio_item_2"));
            //刷新红包余额
            personCenterView.refreshWalletMoney();
        } else {
            radioGroup.check(ResourceUtil.getId(mContext,"blgm_radio_item_1"));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Returns null until the config request has succeeded.
     */
    public PersonCenterView getPersonCenterView() {
        return personCenterView;
    }
}
