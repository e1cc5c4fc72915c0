/*
 * Lets a verified user set a new password and sends it to ModifyPwdPresenter. The ticket, code,
 * captcha key and user id fields are filled from intent extras by the router injector. The views
 * are found by resource name in findViews, which must run before setupTitle and setListeners
 * because both use those views. Submitting checks that both inputs are filled and equal, then
 * hands everything to the presenter, which answers through the onModifyPwd callbacks. On success
 * the user's local login is cleared and code "6003" is dispatched.
 */
package com.calvalio.pwd_modify;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.db.UserDatabase;
import com.calvalio.base.service.ISecurityService;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.base.widget.GSEditText;
import com.calvalio.pwd_modify.mvp.ModifyPwdPresenter;
import com.calvalio.pwd_modify.mvp.ModifyPwdView;
import com.calvalio.pwd_modify.mvp.model.ModifyPwdResModel;
import com.calvalio.pwd_modify.mvp.model.SmsResModel;

/**
 * <pre>
 *     desc   : 修改密码
 * </pre>
 */
public class ModifyPwdActivity extends BaseActivity<ModifyPwdPresenter> implements ModifyPwdView {

    /**
     * Set by the injector before use. A string field stays null when the extras lack its key, and
     * on submit only captchaKey is replaced by an empty string.
     */
    public ISecurityService securityService;
    public String captchaKey;
    public String verifyCode;
    public String verifyTkt;
    public String verifyTktType;
    public String userId;

    public TextView submitButton;
    public ImageView backButton;
    public ImageView closeButton;
    public ImageView logoImage;
    public LinearLayout smallLogoLayout;
    public TextView smallTitleText;
    public GSEditText confirmPwdInput;
    public GSEditText newPwdInput;
    public CheckBox showPwdCheckBox;
    public CheckBox showConfirmPwdCheckBox;

    @Override
    public void attachPresenter() {
        // The presenter is created fresh and bound to this view, so its callbacks arrive at the
        // ModifyPwdView methods below.
        presenter = new ModifyPwdPresenter();
        presenter.attachView(this);
    }

    @Override
    public int getLayoutId() {
        // Layout and view ids are resolved from name strings through ResourceIds rather than from
        // generated constants.
        return ResourceIds.getLayoutId(context, "gsc_activity_modify_pwd");
    }

    @Override
    public void findViews() {
        submitButton = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gs_update_pwd_submit"));
        backButton = (ImageView) findViewById(ResourceIds.getViewId(context, "iv_gs_title_back"));
        closeButton = (ImageView) findViewById(ResourceIds.getViewId(context, "iv_gs_title_close"));
        logoImage = (ImageView) findViewById(ResourceIds.getViewId(context, "iv_gs_title_logo"));
        smallLogoLayout = (LinearLayout) findViewById(ResourceIds.getViewId(context, "ll_gs_title_logo_small"));
        smallTitleText = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gs_title_logo_small"));
        confirmPwdInput = (GSEditText) findViewById(ResourceIds.getViewId(context, "et_gsc_modify_re_pwd_input"));
        newPwdInput = (GSEditText) findViewById(ResourceIds.getViewId(context, "et_gsc_modify_pwd_input"));
        showPwdCheckBox = (CheckBox) findViewById(ResourceIds.getViewId(context, "cb_modify_pwd"));
        showConfirmPwdCheckBox = (CheckBox) findViewById(ResourceIds.getViewId(context, "cb_modify_re_pwd"));

        // 监听复选框的改变（显示/不显示密码）
        showPwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked masks the text with the password variation and unchecked shows it
                // plainly, so a checked box means the password is hidden.
                newPwdInput.setInputType(isChecked ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                        : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
            }
        });

        showConfirmPwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                confirmPwdInput.setInputType(isChecked ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                        : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
            }
        });

    }

    @Override
    public void setupTitle() {
        // The large logo is hidden and the small title row is shown with the modify-password text
        // in its place.
        logoImage.setVisibility(View.GONE);
        smallLogoLayout.setVisibility(View.VISIBLE);
        smallTitleText.setText(ResourceIds.getStringId(context, "gsc_string_modify_pwd"));
    }

    @Override
    public void setListeners() {
        // 提交按钮
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInput(ModifyPwdActivity.this)) {
                    // A null captchaKey is sent as an empty string, while userId, the tickets and
                    // verifyCode are passed as they are and may be null. The two trailing
                    // arguments are always null and 0.
                    presenter.modifyPwd(userId, verifyTkt, verifyTktType, null == captchaKey ? "" : captchaKey
                            , newPwdInput.getText().toString(),
                            confirmPwdInput.getText().toString(), verifyCode, securityService, null, 0, ModifyPwdActivity.this);
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing does not just finish the screen; it reports code "6005" with its message
                // through dispatchResult.
                handleErrorCode(ModifyPwdActivity.this, "6005", "账号保护取消操作");
            }
        });
    }

    /**
     * Static entry point used by the submit click; it only forwards to validatePasswords.
     */
    public static boolean checkInput(ModifyPwdActivity activity) {
        return activity.validatePasswords();// 进行二次验证
    }

    /**
     * The checks run in order and stop at the first failure with a toast: empty new password, then
     * empty confirmation (which shows the same message as the first), then a mismatch. For
     * example, "abc12" and "abc13" pass both emptiness checks and fail on TextUtils.equals.
     */
    public final boolean validatePasswords() {
        if (TextUtils.isEmpty(newPwdInput.getText().toString())) {
            ToastUtils.showToast(getContext().getString(ResourceIds.getStringId(getContext(), "gsc_string_new_pwd_input")));
            return false;
        }
        if (TextUtils.isEmpty(confirmPwdInput.getText().toString())) {
            ToastUtils.showToast(getContext().getString(ResourceIds.getStringId(getContext(), "gsc_string_new_pwd_input")));
            return false;
        }
        if (!TextUtils.equals(newPwdInput.getText().toString(), confirmPwdInput.getText().toString())) {
            ToastUtils.showToast(getContext().getString(ResourceIds.getStringId(getContext(), "gsc_string_pwd_twice_input")));
            return false;
        }
        return true;
    }

    public static void handleErrorCode(ModifyPwdActivity activity, String errorCode, String message) {
        activity.dispatchResult(errorCode, message);
    }

    /**
     * This screen makes no use of SMS results, so both SMS callbacks are empty.
     */
    @Override
    public void onSmsSuccess(SmsResModel resModel) {
    }

    @Override
    public void onSmsFailure(SmsResModel resModel) {
    }

    @Override
    public void onModifyPwdFailure(ModifyPwdResModel resModel) {
        // A failure shows the server-supplied custom_message as it is.
        ToastUtils.showToast(resModel.custom_message);
    }

    @Override
    public void onModifyPwdSuccess(ModifyPwdResModel resModel) {
        // The user is marked logged out in the local database before code "6003" is dispatched, so
        // the stored user no longer counts as logged in by the time the result is delivered.
        ToastUtils.showToast(getString(ResourceIds.getStringId(context, "gsc_string_account_modify_pwd")));
        UserDatabase.getInstance(context).markLoggedOut(userId);
        dispatchResult("6003", "需要重新登录");
    }
}
