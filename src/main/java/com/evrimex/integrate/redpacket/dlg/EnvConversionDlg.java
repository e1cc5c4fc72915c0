/*
 * Shows a cash-out panel that offers the configured amounts as radio buttons, checks the chosen
 * amount against the user's balance, and submits the exchange. setChildView builds the tips text
 * and wires up the button, the close icon and the radio group. Each show rebuilds the radio
 * buttons from the shared config bean and disables the exchange button. A check change sets
 * selectedMoney and enables the button only when the balance covers it. The exchange request
 * reports back on the UI thread, where success deducts the amount from the cached balance and
 * closes the panel.
 */
package com.evrimex.integrate.redpacket.dlg;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evrimex.integrate.api.SDKBLGM;
import com.evrimex.integrate.redpacket.bean.EnvelopesRoleBean;
import com.evrimex.integrate.redpacket.common.HttpActions;
import com.evrimex.integrate.redpacket.common.RedPaketUtils;
import com.evrimex.integrate.redpacket.common.dlg.EnvBaseDlg;
import com.evrimex.integrate.redpacket.common.rect.DlgRect;
import com.evrimex.integrate.util.DeviceUtil;
import com.evrimex.integrate.util.LogUtil;
import com.evrimex.integrate.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Locale;

public class EnvConversionDlg extends EnvBaseDlg implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private RadioGroup radioGroup;
    private Button btnConversion;
    /**
     * Chosen amount in the same unit as getUser_money, which is the tag value times 100. It stays
     * 0 until a radio button is checked.
     */
    private int selectedMoney = 0;
    /**
     * Only the first six configured amounts get a button, and any further entries are ignored.
     */
    private static final int MAX_RADIO_BTN = 6;

    public EnvConversionDlg(Context context, DlgRect rect) {
        super(context, rect);
    }

    @Override
    public void setChildView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(ResourceUtil.getLayoutId(mContext, "blgm_redpacket_conversion_dlg"), null, false);
        TextView tvTips = view.findViewById(ResourceUtil.getId(mContext, "tv_conversion_tips"));

        String cash_out_text = EnvelopesRoleBean.getInstance().getEnvConfigBean().getCashOutText();

        // Falls back to built-in tips when the configured text is empty or is the literal string
        // "null".
        if (TextUtils.isEmpty(cash_out_text) || TextUtils.equals(cash_out_text, "null")) {
            cash_out_text = "我们将在24小时内将您兑换的红包发放到您绑定的微信中，没有实名开通微信支付的用户将无法领取。每次兑换金额不能超过" + "100" + "元，每天不能超过" + 3 + "次。";
        }
        Spanned spanned;
        // API 24 and up use the flags overload of Html.fromHtml, while older versions only have
        // the one-argument form. The font tag colours only the tips prefix red, and the configured
        // text is parsed as HTML too.
        if (Build.VERSION.SDK_INT >= 24) {
            spanned = Html.fromHtml("<font color='#FF0000'>温馨提示：</font>" + cash_out_text, 0);
        } else {
            spanned = Html.fromHtml("<font color='#FF0000'>温馨提示：</font>" + cash_out_text);
        }
        tvTips.setText(spanned);
        // Kept as a field because the show methods, the check listener and the request callbacks
        // all toggle its enabled state.
        btnConversion = view.findViewById(ResourceUtil.getId(mContext, "blgm_btn_conversion"));
        btnConversion.setOnClickListener(this);
        ImageButton btnClose = view.findViewById(ResourceUtil.getId(mContext, "img_env_close"));
        btnClose.setOnClickListener(this);

        radioGroup = view.findViewById(ResourceUtil.getId(mContext, "blgm_conversion_radio_group"));
        radioGroup.setOnCheckedChangeListener(this);
        setContentView(view);
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        // The radio buttons are rebuilt on every show so they follow the current config list. The
        // button starts disabled because no amount has been checked yet.
        addRadioButton();
        btnConversion.setEnabled(false);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Uses the same rebuild-and-disable sequence as showAsDropDown, for the located show path.
        addRadioButton();
        btnConversion.setEnabled(false);
    }

    @Override
    public void onClick(View view) {

        // The ids are resolved by name at runtime, so these are two separate ifs rather than a
        // switch on constants.
        if (view.getId() == ResourceUtil.getId(mContext, "blgm_btn_conversion")) {
            conversion();
        }
        if (view.getId() == ResourceUtil.getId(mContext, "img_env_close")) {
            this.dismiss();
        }
    }

    /**
     * Clears the group and adds one RadioButton per configured amount, up to MAX_RADIO_BTN, placed
     * three to a row by margins. Each button carries its amount as an Integer tag, which
     * onCheckedChanged reads back.
     */
    private void addRadioButton() {
        radioGroup.removeAllViews();
        ArrayList<Integer> moneyList = EnvelopesRoleBean.getInstance().getEnvConfigBean().getCash_out_moneys();
        // An empty list leaves the group empty, so the exchange button cannot become enabled.
        if (moneyList.size() == 0) {
            return;
        }
        for (int i = 0; i < moneyList.size(); i++) {
            if (i >= MAX_RADIO_BTN) {
                return;
            }
            LogUtil.e("moneyList i=" + i);
            RadioButton radioButton = new RadioButton(mContext);
            // The label is the amount followed by 元, so 20 becomes "20元".
            radioButton.setText(String.format(Locale.CHINA, "%d元", moneyList.get(i)));
            // Context.getColorStateList exists from API 23, so older devices go through Resources
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                radioButton.setTextColor(mContext.getColorStateList(ResourceUtil.getColorId(mContext, "blgm_radio_button")));
            } else {
                radioButton.setTextColor(mContext.getResources().getColorStateList(ResourceUtil.getColorId(mContext, "blgm_radio_button")));
            }
            radioButton.setButtonDrawable(ResourceUtil.getDrawableId(mContext, "blgm_redpacket_ic_rb"));
            radioButton.setBackground(null);
            radioButton.setCompoundDrawablePadding(DeviceUtil.dip2px(3));
            radioButton.setTag(moneyList.get(i));
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            params.height = DeviceUtil.dip2px(30);

            // Gives the column, 1 to 3, within a row of three: i=0 gives 1, i=4 gives 2, i=5 gives
            // 3.
            int column = i % 3 + 1;
            LogUtil.i("column=" + column);
            int left_margin = 0;//设置距离左边边距的距离
            int top_margin = 0;//设置距离上边边距的距离

            //有左侧的按钮,需要设置左侧margin
            if (column > 1) {
                // From the second column on, the left margin is 71dp per preceding column, so
                // column 3 gets 142dp. The top margin of -30dp cancels the 30dp height set above,
                // moving the button up by its own height.
                left_margin = DeviceUtil.dip2px((column - 1) * 71);
                top_margin = DeviceUtil.dip2px(-30);
            }
            params.setMargins(left_margin, top_margin, 0, 0);//（int left, int top, int right, int bottom）
            radioGroup.addView(radioButton, params);
        }
    }


    private void conversion() {
        // Disabled before the request so repeated taps cannot send it again; both callbacks
        // re-enable it.
        btnConversion.setEnabled(false);
        String env_type = EnvelopesRoleBean.getInstance().getEnvConfigBean().getOauthConfig().getType();
        HttpActions.conversionEnvelopes(this.selectedMoney, env_type, new HttpActions.UserActionListener() {

            @Override
            public void onSuccess(String msg) {
                // The callbacks touch views, so both post their work to the UI thread of the SDK's
                // activity.
                Activity context = SDKBLGM.getInstance().getContext();
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnConversion.setEnabled(true);
                        RedPaketUtils.toast(SDKBLGM.getInstance().getContext(), "兑换成功");

                        // Subtracts the exchanged amount from the cached balance, so later checks
                        // in onCheckedChanged compare against the reduced value.
                        int money = EnvelopesRoleBean.getInstance().getEnvConfigBean().getUser_money();
                        EnvelopesRoleBean.getInstance().getEnvConfigBean().setUser_money(money - selectedMoney);
                        dismiss();
                    }
                });
            }

            @Override
            public void onFailed(String errReason) {
                SDKBLGM.getInstance().getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnConversion.setEnabled(true);
                        LogUtil.e("兑换失败!：" + errReason);
                        RedPaketUtils.toast(SDKBLGM.getInstance().getContext(), errReason);

                    }
                });

            }
        });
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // RadioGroup reports -1 when the check is cleared, and there is no amount to take then.
        if (checkedId == -1) {
            return;
        }
        RadioButton selectRadioButton = group.findViewById(checkedId);
        if (selectRadioButton == null) {
            LogUtil.e("onCheckedChanged radio button is null");
            return;
        }

        // Tag amounts are scaled by 100 to compare with getUser_money. For example, a tag of 10
        // gives 1000, and the exchange is enabled only if the balance is at least 1000.
        selectedMoney = ((Integer) selectRadioButton.getTag()) * 100;
        if (selectedMoney <= EnvelopesRoleBean.getInstance().getEnvConfigBean().getUser_money()) {
            btnConversion.setEnabled(true);
        } else {
            btnConversion.setEnabled(false);
        }
        LogUtil.i("selected money=" + this.selectedMoney);
    }
}
