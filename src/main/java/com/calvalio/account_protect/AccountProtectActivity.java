/*
 * Shows the signed-in user's account-protection screen, from which they can open the password
 * screen or log out. loadData reads the current user from LoginUtils, fills in the name and
 * avatar, and asks AccountProtectPresenter to fetch account details for the uid. The presenter
 * answers through showAccountInfo or hideBindLayouts. showAccountInfo stores mobile, email and pwd
 * in fields, and the click listeners later read those fields through the static getters. Most
 * methods first ask PatchProxy whether it handles the call, and if it does, they return its result
 * instead of running the body.
 */
package com.calvalio.account_protect;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.imageloader.ImageLoader;
import com.base.router.launcher.Router;
import com.calvalio.account_protect.mvp.AccountProtectPresenter;
import com.calvalio.account_protect.mvp.AccountProtectView;
import com.calvalio.account_protect.mvp.modle.AccountProtectResModle;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.db.UserDatabase;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.CommonDialog;
import com.calvalio.base.utils.LoginUtils;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.base.widget.GSRoundImageView;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public class AccountProtectActivity extends BaseActivity<AccountProtectPresenter> implements AccountProtectView {
    public TextView updatePwdButton;
    public ImageView backButton;
    public ImageView closeButton;
    public ImageView logoImage;
    public LinearLayout smallTitleLayout;
    public TextView smallTitleText;
    public TextView changeAccountButton;
    public TextView userNameText;
    public GSRoundImageView userImage;
    public TextView userMobileText;
    public TextView userEmailText;
    public LinearLayout bandEmailLayout;
    public LinearLayout bandPhoneLayout;
    public LinearLayout setPwdLayout;
    public TextView pwdStatusText;
    /**
     * User read from LoginUtils in loadData. It may be null, and every listener checks it together
     * with its uid before using it.
     */
    public UserInfoModel userInfo;
    /**
     * Filled only by showAccountInfo from the server response, so they stay null until the account
     * request succeeds with code "0".
     */
    public String mobile, email, pwd;
    /**
     * Static hook passed to every PatchProxy.proxy call in this class. It is not assigned anywhere
     * here.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public int getLayoutId() {
        // The layout is resolved by name through ResourceIds at run time, not through a compiled R
        // constant.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3148, new Class[0], Integer.TYPE);
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : ResourceIds.getLayoutId(this.context, "gsc_activity_account_protection");
    }

    @Override
    public void findViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3149, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Each view is looked up by its resource name. Every cast must match the view type
        // declared in the layout, or a ClassCastException is thrown.
        this.updatePwdButton = (TextView) findViewById(ResourceIds.getViewId(this.context, "tv_gs_account_pro_update_pwd"));
        this.backButton = (ImageView) findViewById(ResourceIds.getViewId(this.context, "iv_gs_title_back"));
        this.closeButton = (ImageView) findViewById(ResourceIds.getViewId(this.context, "iv_gs_title_close"));
        this.logoImage = (ImageView) findViewById(ResourceIds.getViewId(this.context, "iv_gs_title_logo"));
        this.smallTitleLayout = (LinearLayout) findViewById(ResourceIds.getViewId(this.context, "ll_gs_title_logo_small"));
        this.smallTitleText = (TextView) findViewById(ResourceIds.getViewId(this.context, "tv_gs_title_logo_small"));
        this.changeAccountButton = (TextView) findViewById(ResourceIds.getViewId(this.context, "tv_gsc_account_change"));
        this.userNameText = (TextView) findViewById(ResourceIds.getViewId(this.context, "tv_gsc_userName"));
        this.userImage = (GSRoundImageView) findViewById(ResourceIds.getViewId(this.context, "gv_userImage"));
        this.userMobileText = (TextView) findViewById(ResourceIds.getViewId(this.context, "tv_gsc_userMobile"));
        this.userEmailText = (TextView) findViewById(ResourceIds.getViewId(this.context, "tv_gsc_userEmail"));
        this.pwdStatusText = (TextView) findViewById(ResourceIds.getViewId(this.context, "tv_gs_account_pro_update_pwd_text"));
        this.bandEmailLayout = (LinearLayout) findViewById(ResourceIds.getViewId(this.context, "ll_gsc_bandEmail"));
        this.bandPhoneLayout = (LinearLayout) findViewById(ResourceIds.getViewId(this.context, "ll_gsc_bandPhone"));
        this.setPwdLayout = (LinearLayout) findViewById(ResourceIds.getViewId(this.context, "ll_gsc_setPwd"));
    }

    @Override // com.calvalio.base.BaseActivity
    public void loadData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3150, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The view is attached before loadAccountInfo runs, because that call returns without
        // requesting while isViewDetached() is true.
        this.presenter = new AccountProtectPresenter();
        this.presenter.setView(this);
        UserInfoModel currentUser = LoginUtils.getCurrentUser(this);
        this.userInfo = currentUser;
        // With no user or an empty uid, the name, avatar and request are skipped. The layouts keep
        // their layout-file state, and mobile and email stay null, so the password button does
        // nothing.
        if (currentUser == null || TextUtils.isEmpty(currentUser.uid)) {
            return;
        }
        // Falls back to the uid when uname is empty; for example, uname "" and uid "123" displays
        // "123".
        this.userNameText.setText(TextUtils.isEmpty(this.userInfo.uname) ? this.userInfo.uid : this.userInfo.uname);
        // Loads the avatar from the user's face value, with gsc_default_head as the placeholder
        // drawable.
        ImageLoader.with(this.context).load(this.userInfo.face).placeholder(ResourceIds.getDrawableId(this.context, "gsc_default_head")).into(this.userImage);
        this.presenter.loadAccountInfo(this.userInfo.uid);
        // Non-visitor logins stop here. Visitor logins fall through and hide the bind and password
        // rows right after the request has been issued.
        if (LoginUtils.isNotVisitorType(this.userInfo.login_type)) {
            return;
        }
        this.bandEmailLayout.setVisibility(View.INVISIBLE);
        this.bandPhoneLayout.setVisibility(View.INVISIBLE);
        this.setPwdLayout.setVisibility(View.INVISIBLE);
    }

    @Override // com.calvalio.base.BaseActivity
    public void showInitState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3152, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Swaps the large logo for the small text title, which is set from
        // gsc_string_account_protection below.
        this.logoImage.setVisibility(View.GONE);
        this.smallTitleLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE, so the back arrow keeps its space in the title bar while it
        // can't be seen or tapped.
        this.backButton.setVisibility(View.INVISIBLE);
        this.smallTitleText.setText(ResourceIds.getStringId(this.context, "gsc_string_account_protection"));
    }

    @Override // com.calvalio.base.BaseActivity
    public void bindListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3151, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.updatePwdButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // Ignores the tap when there is no user or uid, because the uid is a required
                // route extra.
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 3157, new Class[]{View.class}, Void.TYPE).isSupported || AccountProtectActivity.getUserInfo(AccountProtectActivity.this) == null || TextUtils.isEmpty(AccountProtectActivity.getUserInfo(AccountProtectActivity.this).uid)) {
                    return;
                }
                // Requires a mobile number or an email. Both are null until showAccountInfo runs,
                // so taps before a successful response do nothing.
                if (TextUtils.isEmpty(AccountProtectActivity.getMobile(AccountProtectActivity.this)) && TextUtils.isEmpty(AccountProtectActivity.getEmail(AccountProtectActivity.this))) {
                    return;
                }
                // Opens the password screen with uid, mobile and email as extras. One of mobile
                // and email may still be null or empty.
                Router.getInstance().build("/gsc_pwd_modify_library/ModifyPwdSelectActivity").withString("uid", AccountProtectActivity.getUserInfo(AccountProtectActivity.this).uid).withString("mobile", AccountProtectActivity.getMobile(AccountProtectActivity.this)).withString("email", AccountProtectActivity.getEmail(AccountProtectActivity.this)).navigation(AccountProtectActivity.this);
            }
        });
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 3158, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Reports the cancel outcome through notifyResult. Nothing else in this listener
                // closes the screen.
                AccountProtectActivity.reportCancelOperation(AccountProtectActivity.this, "6005", "账号保护取消操作");
            }
        });
        this.changeAccountButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 3159, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Shows the log-out confirmation, which can't be dismissed by tapping outside it.
                // The listener receives the id of the clicked view, and only the submit and cancel
                // view ids passed after it are bound.
                CommonDialog.show(AccountProtectActivity.this, ResourceIds.getLayoutId(AccountProtectActivity.this, "gsc_login_out")).setCancelOnTouchOutside(false).bindClickListener(new CommonDialog.ButtonClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override // com.calvalio.base.utils.CommonDialog.ButtonClickListener
                    public void onClick(Dialog dialog, int i) {
                        if (PatchProxy.proxy(new Object[]{dialog, new Integer(i)}, this, changeQuickRedirect, false, 3160, new Class[]{Dialog.class, Integer.TYPE}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (i == ResourceIds.getViewId(AccountProtectActivity.this, "tv_gs_dialog_login_out_submit")) {
                            // Every stored user is logged out first, so the re-login result is
                            // reported with no session left.
                            UserDatabase.getInstance(AccountProtectActivity.this).logoutAllUsers();
                            AccountProtectActivity.reportReLogin(AccountProtectActivity.this, "6003", "需要重新登录");
                            dialog.cancel();
                        } else if (i == ResourceIds.getViewId(AccountProtectActivity.this, "tv_gs_dialog_login_out_cancel")) {
                            dialog.cancel();
                        }
                    }
                }, ResourceIds.getViewId(AccountProtectActivity.this, "tv_gs_dialog_login_out_submit"), ResourceIds.getViewId(AccountProtectActivity.this, "tv_gs_dialog_login_out_cancel"));
            }
        });
    }

    /**
     * This method and reportReLogin have the same body and only forward the code and message to
     * notifyResult. They are static and take the activity explicitly so the anonymous listeners
     * can call them.
     */
    public static void reportCancelOperation(AccountProtectActivity accountProtectActivity, String str, String str2) {
        if (PatchProxy.proxy(new Object[]{accountProtectActivity, str, str2}, null, changeQuickRedirect, true, 3155, new Class[]{AccountProtectActivity.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        accountProtectActivity.notifyResult(str, str2);
    }

    public static void reportReLogin(AccountProtectActivity accountProtectActivity, String str, String str2) {
        if (PatchProxy.proxy(new Object[]{accountProtectActivity, str, str2}, null, changeQuickRedirect, true, 3156, new Class[]{AccountProtectActivity.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        accountProtectActivity.notifyResult(str, str2);
    }

    @Override // com.calvalio.account_protect.mvp.AccountProtectView
    public void showAccountInfo(AccountProtectResModle accountProtectResModle) {
        if (PatchProxy.proxy(new Object[]{accountProtectResModle}, this, changeQuickRedirect, false, 3153, new Class[]{AccountProtectResModle.class}, Void.TYPE).isSupported) {
            return;
        }
        // These values are kept for the password button's listener, which checks mobile and email
        // again before navigating.
        this.mobile = accountProtectResModle.acct_tel;
        this.email = accountProtectResModle.acct_email;
        this.pwd = accountProtectResModle.acct_pwd;
        // All three rows are made visible first, then hidden one by one for whatever is missing.
        this.bandEmailLayout.setVisibility(View.VISIBLE);
        this.bandPhoneLayout.setVisibility(View.VISIBLE);
        this.setPwdLayout.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(this.mobile)) {
            this.bandPhoneLayout.setVisibility(View.INVISIBLE);
        }
        if (TextUtils.isEmpty(this.email)) {
            this.bandEmailLayout.setVisibility(View.INVISIBLE);
        }
        // With neither mobile nor email set, the password row is hidden as well, since the
        // password button can't navigate anyway.
        if (TextUtils.isEmpty(this.email) && TextUtils.isEmpty(this.mobile)) {
            this.bandEmailLayout.setVisibility(View.INVISIBLE);
            this.bandPhoneLayout.setVisibility(View.INVISIBLE);
            this.setPwdLayout.setVisibility(View.INVISIBLE);
        }
        // An empty pwd selects the "setup" status text and the "set" button label; otherwise the
        // "seton" status and the "modify" label are used.
        this.pwdStatusText.setText(getString(ResourceIds.getStringId(this, TextUtils.isEmpty(this.pwd) ? "gsc_string_account_pwd_setup" : "gsc_string_account_pwd_seton")));
        this.updatePwdButton.setText(getString(TextUtils.isEmpty(this.pwd) ? ResourceIds.getStringId(this, "gsc_string_account_pwd_set") : ResourceIds.getStringId(this, "gsc_string_account_pwd_modify")));
        // An empty mobile shows a blank. An empty email shows the gsc_string_account_pwd_band_band
        // prompt instead of an address.
        this.userMobileText.setText(TextUtils.isEmpty(this.mobile) ? "" : this.mobile);
        this.userEmailText.setText(TextUtils.isEmpty(this.email) ? getString(ResourceIds.getStringId(this, "gsc_string_account_pwd_band_band")) : this.email);
    }

    /**
     * Called by the presenter when the response code is not "0" or the request fails. The passed
     * model is not read, and all three rows are hidden.
     */
    @Override // com.calvalio.account_protect.mvp.AccountProtectView
    public void hideBindLayouts(AccountProtectResModle accountProtectResModle) {
        if (PatchProxy.proxy(new Object[]{accountProtectResModle}, this, changeQuickRedirect, false, 3154, new Class[]{AccountProtectResModle.class}, Void.TYPE).isSupported) {
            return;
        }
        this.bandEmailLayout.setVisibility(View.INVISIBLE);
        this.bandPhoneLayout.setVisibility(View.INVISIBLE);
        this.setPwdLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Static accessors that the anonymous listeners use to read this activity's fields.
     */
    public static UserInfoModel getUserInfo(AccountProtectActivity accountProtectActivity) {
        return accountProtectActivity.userInfo;
    }

    public static String getMobile(AccountProtectActivity accountProtectActivity) {
        return accountProtectActivity.mobile;
    }

    public static String getEmail(AccountProtectActivity accountProtectActivity) {
        return accountProtectActivity.email;
    }

    /**
     * Empty body: the default back handling is never called, so the back key does nothing on this
     * screen.
     */
    @Override
    public void onBackPressed() {
    }
}
