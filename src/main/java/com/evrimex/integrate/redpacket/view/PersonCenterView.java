/*
 * Builds the red-packet personal-center page: it inflates a layout, fills it from the shared
 * EnvelopesRoleBean config and BlgmInfoBean role data, and routes button taps through a single
 * onClick. The constructor reads the OAuth config type once, and that result decides whether the
 * binding dialogs and login calls use WeChat or Alipay. Each dialog is built on first use, cached
 * in a field, and shown anchored to the title view only if it is not already showing. When the
 * conversion and activation-code windows close, they refresh the balance text. Confirming an
 * account switch logs out and dismisses the enclosing popup window.
 */
package com.evrimex.integrate.redpacket.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrimex.integrate.BLGMSDK;
import com.evrimex.integrate.api.SDKBLGM;
import com.evrimex.integrate.helper.SDKHelper;
import com.evrimex.integrate.redpacket.RedPacketManage;
import com.evrimex.integrate.redpacket.activationcode.ActivationCodeView;
import com.evrimex.integrate.redpacket.bean.BlgmInfoBean;
import com.evrimex.integrate.redpacket.bean.EnvelopesRoleBean;
import com.evrimex.integrate.redpacket.bean.RedPacketLog;
import com.evrimex.integrate.redpacket.common.RedPaketUtils;
import com.evrimex.integrate.redpacket.common.dlg.EnvTipsDlg;
import com.evrimex.integrate.redpacket.common.dlg.OnDialogClickListener;
import com.evrimex.integrate.redpacket.dlg.EnvConversionDlg;
import com.evrimex.integrate.redpacket.dlg.EnvDlgFactory;
import com.evrimex.integrate.redpacket.dlg.EnvWalletDlg;
import com.evrimex.integrate.redpacket.wx.BlgmAlipayApi;
import com.evrimex.integrate.redpacket.wx.BlgmWxApi;
import com.evrimex.integrate.util.LogUtil;
import com.evrimex.integrate.util.ResourceUtil;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Locale;

public class PersonCenterView implements View.OnClickListener {

    private Context mContext;
    private View mView;

    private TextView tvTitle;
    private TextView tvUserMoney;
    private EnvWalletDlg walletDlg;
    private EnvConversionDlg conversionDlg;
    private ActivationCodeView activationView;
    private EnvTipsDlg bindWxTipsDlg;
    private EnvTipsDlg openWxTipsDlg;
    private EnvTipsDlg bindAlipayTipsDlg;
    private EnvTipsDlg openAlipayTipsDlg;
    private EnvTipsDlg switchTipsDlg;

    private TextView tvWxName;
    private Button btnWxBind;
    private ImageView imgWx;

    /**
     * True only when the OAuth config type equals "wechat". Any other value, including null,
     * selects the Alipay dialogs and login.
     */
    private boolean isWxOauth;

    /**
     * The popup that hosts this page. It is closed only after an account switch is confirmed, and
     * it may be null.
     */
    private EnvPopupWindow envlopsePopupWindow;

    /**
     * Shared by the conversion dialog and the activation-code view, so closing either one re-reads
     * the balance from the config.
     */
    PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            refreshWalletMoney();
        }
    };

    public PersonCenterView(Context context, EnvPopupWindow popupWindow) {
        mContext = context;
        // This must be computed before initView, because initView reads it to choose the binding
        // label.
        isWxOauth = TextUtils.equals(EnvelopesRoleBean.getInstance().getEnvConfigBean().getOauthConfig().getType(),"wechat");
        initView(context);
        // Assigned after initView, so nothing inside initView may use the popup.
        this.envlopsePopupWindow = popupWindow;
    }

    private void initView(Context context) {
        mContext = context;
        mView = View.inflate(context, ResourceUtil.getLayoutId(context, "blgm_redpacket_person"), null);

        tvTitle = mView.findViewById(ResourceUtil.getId(mContext,"tv_person_title"));
        TextView tvAccount = mView.findViewById(ResourceUtil.getId(mContext,"tv_account"));
        tvAccount.setText(BlgmInfoBean.getInstance().getRoleParams().getRoleName());

        Button btnSwitch = mView.findViewById(ResourceUtil.getId(mContext,"btn_switch_account"));
        btnSwitch.setOnClickListener(this);

        tvUserMoney = mView.findViewById(ResourceUtil.getId(mContext,"tv_user_money"));
        // fen2yuan turns the stored fen amount into a yuan string. A zero balance shows "0.00元";
        // any other value gets a plus sign, so "12.34" becomes "+12.34元".
        String yuan = RedPaketUtils.fen2yuan(EnvelopesRoleBean.getInstance().getEnvConfigBean().getUser_money());
        if (TextUtils.equals(yuan,"0.00")){
            yuan = yuan + "元";
        }else {
            yuan = "+" + yuan + "元";
        }
        tvUserMoney.setText(yuan);

        TextView tvDetails = mView.findViewById(ResourceUtil.getId(mContext,"tv_wallet_details"));
        tvDetails.setOnClickListener(this);

        Button btnConversion = mView.findViewById(ResourceUtil.getId(mContext,"btn_conversion_now"));
        btnConversion.setOnClickListener(this);

        Button btnActivationCode = mView.findViewById(ResourceUtil.getId(mContext,"btn_activation_code"));
        btnActivationCode.setOnClickListener(this);

        // The activation-code button appears only when the config enables it.
        if (EnvelopesRoleBean.getInstance().getEnvConfigBean().isOpenActivationCode()) {
            btnActivationCode.setVisibility(View.VISIBLE);
        } else {
            btnActivationCode.setVisibility(View.GONE);
        }

        TextView tvWxBinding = mView.findViewById(ResourceUtil.getId(mContext,"tv_wx_binding"));
        // The layout supplies the default label. The Alipay text replaces it whenever the provider
        // is not WeChat.
        if (!isWxOauth){
            tvWxBinding.setText("支付宝绑定");
        }

        tvWxName = mView.findViewById(ResourceUtil.getId(mContext,"tv_wx_name"));
        btnWxBind = mView.findViewById(ResourceUtil.getId(mContext,"btn_wx_binding"));
        imgWx = mView.findViewById(ResourceUtil.getId(mContext,"img_wx_portrait"));
        btnWxBind.setOnClickListener(this);

        // The same bind flag is used for both providers. A value of 0 shows the placeholder
        // portrait and bind prompt; any other value shows the bound nickname and avatar.
        if (EnvelopesRoleBean.getInstance().getEnvConfigBean().getIs_wechat_bind() == 0) {
            imgWx.setImageResource(ResourceUtil.getDrawableId(mContext, "blgm_ic_user_portrait"));
            tvWxName.setText("未绑定");
            btnWxBind.setText("授权绑定");
        } else {
            showWxInfo();
        }

        TextView tvQQ = mView.findViewById(ResourceUtil.getId(mContext,"tv_qq"));
        // The fixed Locale.CHINA keeps the formatting of the QQ text independent of the device
        // locale.
        String qqService = String.format(Locale.CHINA, "QQ:%s", EnvelopesRoleBean.getInstance().getEnvConfigBean().getQq());
        tvQQ.setText(qqService);

        TextView tvTime = mView.findViewById(ResourceUtil.getId(mContext,"tv_service_time"));
        String time = EnvelopesRoleBean.getInstance().getEnvConfigBean().getCustomer_service();
        tvTime.setText(time);

        Button btnCustomerService = mView.findViewById(ResourceUtil.getId(mContext,"btn_connect_customer_service"));
        btnCustomerService.setOnClickListener(this);

    }

    public View getView() {
        return mView;
    }

    /**
     * Each tap resolves IDs by resource name. The checks are separate ifs, but a view has one ID,
     * so at most one branch runs.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == ResourceUtil.getId(mContext, "btn_switch_account")) {
            showSwitchDlg();
        }

        if (v.getId() == ResourceUtil.getId(mContext, "tv_wallet_details")) {
            // A null log and an empty log give the same toast. The wallet dialog opens only when
            // there is at least one record.
            List<RedPacketLog> list = EnvelopesRoleBean.getInstance().getEnvConfigBean().getRed_packet_log();
            if (list == null){
                RedPaketUtils.toast(SDKBLGM.getInstance().getContext(),"您还有没有钱包记录，快去完成任务吧~");
            }else if (list.isEmpty()){
                RedPaketUtils.toast(SDKBLGM.getInstance().getContext(),"您还有没有钱包记录，快去完成任务吧~");
            }else {
                showWalletDlg();
            }
        }

        if (v.getId() == ResourceUtil.getId(mContext, "btn_conversion_now")) {
            // Conversion requires a bound account first. When unbound, the tap opens the bind
            // prompt for the configured provider.
            if (EnvelopesRoleBean.getInstance().getEnvConfigBean().getIs_wechat_bind() == 0) {
                if (isWxOauth){
                    showBindWxDlg();
                }else {
                    showBindAlipayDlg();
                }
            } else {
                showConversionDlg();
            }
        }

        if (v.getId() == ResourceUtil.getId(mContext, "btn_activation_code")) {
            // Activation codes use the same binding gate as conversion.
            if (EnvelopesRoleBean.getInstance().getEnvConfigBean().getIs_wechat_bind() == 0) {
                if (isWxOauth){
                    showBindWxDlg();
                }else {
                    showBindAlipayDlg();
                }
            } else {
                showActivationView();
            }
        }

        // showWxInfo hides this button, so it can be tapped only while the account is unbound.
        if (v.getId() == ResourceUtil.getId(mContext, "btn_wx_binding")) {
            if (isWxOauth){
                showOpenWxDlg();
            }else {
                showOpenAlipayDlg();
            }
        }

        if (v.getId() == ResourceUtil.getId(mContext, "btn_connect_customer_service")) {
            showCustomerDlg();
        }
    }

    /**
     * Nothing happens when the context is not an Activity, because the customer-service call needs
     * one.
     */
    private void showCustomerDlg() {
        if (mContext instanceof Activity){
            BLGMSDK.callCustomerService((Activity) mContext);
        }
    }

    /**
     * The dialog is created lazily and reused. The isShowing check stops a second tap from showing
     * it twice.
     */
    private void showWalletDlg() {
        if (walletDlg == null) {
            walletDlg = EnvDlgFactory.getWalletDlg(mContext);
        }
        if (!walletDlg.isShowing()) {
            walletDlg.show(tvTitle);
        }
    }

    private void showConversionDlg() {
        if (conversionDlg == null) {
            // The dismiss listener is attached once, at creation, so each close after this
            // refreshes the balance.
            conversionDlg = EnvDlgFactory.getConversionDlg(mContext);
            conversionDlg.setOnDismissListener(dismissListener);
        }
        if (!conversionDlg.isShowing()) {
            conversionDlg.show(tvTitle);
        }
    }

    private void showActivationView() {
        if (activationView == null) {
            activationView = new ActivationCodeView(mContext);
            activationView.setOnDismissListener(dismissListener);
        }
        if (!activationView.isShowing()) {
            activationView.show();
        }
    }

    private void showBindAlipayDlg() {
        if (bindAlipayTipsDlg == null) {
            // Confirming this prompt starts the Alipay login. The dialog is cached, so the same
            // listener serves every later showing.
            bindAlipayTipsDlg = EnvDlgFactory.showBindingAlipayDlg(mContext, new OnDialogClickListener() {
                @Override
                public void onClick(PopupWindow dialogWindow) {
                    BlgmAlipayApi.getInstance().login();
                }
            });
        }
        if (!bindAlipayTipsDlg.isShowing()){
            bindAlipayTipsDlg.show(tvTitle);
        }
    }

    private void showOpenAlipayDlg() {
        if (openAlipayTipsDlg == null){
            // Shown from the bind button rather than from the conversion or activation gates.
            // Confirming it also starts the Alipay login.
            openAlipayTipsDlg = EnvDlgFactory.getOpenAliPayDlg(mContext, new OnDialogClickListener() {
                @Override
                public void onClick(PopupWindow dialogWindow) {
                    BlgmAlipayApi.getInstance().login();
                }
            });
        }
        if (!openAlipayTipsDlg.isShowing()){
            openAlipayTipsDlg.show(tvTitle);
        }
    }

    private void showBindWxDlg() {
        if (bindWxTipsDlg == null) {
            // The WeChat counterpart of the Alipay bind prompt, used when conversion or activation
            // is tapped while unbound.
            bindWxTipsDlg = EnvDlgFactory.getBindingWxDlg(mContext, new OnDialogClickListener() {
                @Override
                public void onClick(PopupWindow dialogWindow) {
                    BlgmWxApi.getInstance().login();
                }
            });
        }
        if (!bindWxTipsDlg.isShowing()) {
            bindWxTipsDlg.show(tvTitle);
        }
    }

    private void showOpenWxDlg() {
        if (openWxTipsDlg == null) {
            // Shown from the bind button when the provider is WeChat. Confirming it starts the
            // WeChat login.
            openWxTipsDlg = EnvDlgFactory.getOpenWxDlg(mContext, new OnDialogClickListener() {
                @Override
                public void onClick(PopupWindow dialogWindow) {
                    BlgmWxApi.getInstance().login();
                }
            });
        }
        if (!openWxTipsDlg.isShowing()) {
            openWxTipsDlg.show(tvTitle);
        }
    }

    private void showSwitchDlg() {
        if (switchTipsDlg == null) {
            // On confirm, these steps run in order: the role is marked logged out, the SDK logout
            // hook fires, the floating window is hidden, and the hosting popup is closed last.
            switchTipsDlg = EnvDlgFactory.getSwitchAccountDlg(mContext, new OnDialogClickListener() {
                @Override
                public void onClick(PopupWindow dialogWindow) {
                    BlgmInfoBean.getInstance().setLogined(false);
                    SDKHelper.onLogout();
                    RedPacketManage.getInstance().hideFloatWindow();
                    dismissWindow();
                }
            });
        }
        if (!switchTipsDlg.isShowing()){
            switchTipsDlg.show(tvTitle);
        }

    }

    /**
     * Re-reads the balance from the config and always appends 元. Unlike initView, it never adds a
     * plus sign, so a balance of 12.34 shows "12.34元".
     */
    public void refreshWalletMoney(){
        String money =  RedPaketUtils.fen2yuan(EnvelopesRoleBean.getInstance().getEnvConfigBean().getUser_money()) + "元";
        tvUserMoney.setText(money);
    }

    /**
     * The work is posted to the SDK activity's UI thread, so callers on other threads can update
     * the views safely.
     */
    public void showWxInfo() {
        SDKBLGM.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.e("head image=" + EnvelopesRoleBean.getInstance().getEnvConfigBean().getHead_image());
                LogUtil.e("nickname=" + EnvelopesRoleBean.getInstance().getEnvConfigBean().getNick_name());
                String urlStr = EnvelopesRoleBean.getInstance().getEnvConfigBean().getHead_image();
                // With an empty or null URL, Glide is skipped and the portrait keeps whatever
                // image it already shows.
                if(!TextUtils.isEmpty(urlStr)){
                    Glide.with(mContext).load(urlStr).into(imgWx);
                }
                tvWxName.setText(EnvelopesRoleBean.getInstance().getEnvConfigBean().getNick_name() );
                // Hiding the bind button stops rebinding once account info is displayed.
                btnWxBind.setVisibility(View.GONE);
            }
        });
    }
    /**
     * The null check covers the case where no hosting popup was passed to the constructor.
     */
    private void dismissWindow(){
        if (envlopsePopupWindow != null){
            envlopsePopupWindow.dismiss();
        }
    }
}
