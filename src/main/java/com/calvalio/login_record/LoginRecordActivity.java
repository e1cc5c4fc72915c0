/*
 * Shows the most recent stored login record and lets the user log in again with it, pick another
 * record from a popup, delete records, switch to phone login or close. The view lookups in
 * findViews must run before initListeners, because initListeners attaches listeners to those views
 * and then binds the first record into them. The userInfo field is the state the handlers share:
 * record selection and deletion rewrite it, and the login button passes it to doAutoLogin. The
 * asynchronous login then reports back through onAutoLoginSuccess or handleAutoLoginResult, and
 * onComplete hides the progress shown before the call.
 */
package com.calvalio.login_record;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.db.UserDatabase;
import com.calvalio.base.interfaces.LoginCallback;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ICommonService;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.PopupSelector;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.base.utils.TimeFormatUtils;
import com.calvalio.base.utils.LoginUtils;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.HashMap;
import java.util.List;

public class LoginRecordActivity extends BaseActivity {


    /**
     * This is passed to every PatchProxy.proxy call; when a call reports isSupported, the method
     * returns at once and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public ICommonService commonService;

    public RelativeLayout loginRecordLayout;
    public TextView loginButton;
    public TextView changeAccountButton;
    public ImageView headImage;
    public TextView nameText;
    public TextView timeText;
    public ImageView backImage;
    public ImageView closeImage;
    public ImageView logoImage;
    public LinearLayout smallLogoLayout;
    public TextView smallLogoText;
    /**
     * This is the record the login button acts on; it is first set by the injector and later
     * replaced by loadLoginRecords and by popup position clicks.
     */
    public UserInfoModel userInfo;

    public RouteProcessService routeProcessService;

    public UserInfoService userInfoService;


    @Override
    public int getLayoutId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4682, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            // The proxy's boxed Integer is returned in place of the layout resolved by name.
            return ((Integer) result.result).intValue();
        }
        return ResourceIds.getLayoutId(context, "gsc_activity_login_record");
    }


    @Override
    public void findViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4683, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Page exposure is reported with type false, while every click event below uses true.
        reportEvent("record", false);
        // Views are resolved by resource name at runtime, and onCustomClicks compares against the
        // same names, so a renamed id must be changed in both places.
        this.loginRecordLayout = (RelativeLayout) findViewById(ResourceIds.getViewId(this.context, "rl_gsc_recode_login"));
        this.loginButton = (TextView) findViewById(ResourceIds.getViewId(this.context, "tv_gsc_record_login"));
        this.changeAccountButton = (TextView) findViewById(ResourceIds.getViewId(this.context, "tv_gsc_record_login_change"));
        this.headImage = (ImageView) findViewById(ResourceIds.getViewId(this.context, "iv_gsc_recode_head"));
        this.nameText = (TextView) findViewById(ResourceIds.getViewId(this.context, "tv_gsc_record_name"));
        this.timeText = (TextView) findViewById(ResourceIds.getViewId(this.context, "tv_gsc_record_time"));
        this.backImage = (ImageView) findViewById(ResourceIds.getViewId(this.context, "iv_gs_title_back"));
        this.closeImage = (ImageView) findViewById(ResourceIds.getViewId(this.context, "iv_gs_title_close"));
        this.logoImage = (ImageView) findViewById(ResourceIds.getViewId(this.context, "iv_gs_title_logo"));
        this.smallLogoLayout = (LinearLayout) findViewById(ResourceIds.getViewId(this.context, "ll_gs_title_logo_small"));
        this.smallLogoText = (TextView) findViewById(ResourceIds.getViewId(this.context, "tv_gs_title_logo_small"));
    }


    @Override
    public void updateTitleBar() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4688, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.logoImage.setVisibility(View.GONE);
        this.smallLogoLayout.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the back button's space in the title bar while hiding it; back presses
        // are also ignored by the empty onBackPressed.
        this.backImage.setVisibility(View.INVISIBLE);
        this.smallLogoText.setText(ResourceIds.getStringId(this.context, "gsc_string_login_recode"));
    }


    @Override
    public void initListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4684, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The four clickable views share one listener, and onCustomClicks tells them apart by view
        // id.
        this.loginRecordLayout.setOnClickListener(this.clickListener);
        this.changeAccountButton.setOnClickListener(this.clickListener);
        this.loginButton.setOnClickListener(this.clickListener);
        this.closeImage.setOnClickListener(this.clickListener);
        // Records load only after the views exist, because bindRecord writes into headImage,
        // nameText and timeText.
        loadLoginRecords();
    }

    public final void loadLoginRecords() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4685, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        List<UserInfoModel> record_list = UserDatabase.getInstance(this.context).getRecordedUsers();
        // With a null or empty list, the method opens phone login and returns without binding
        // anything; this activity is not finished here.
        if (record_list == null || record_list.size() < 1) {
            Router.getInstance().build("/gsc_phone_login_library/PhoneLoginActivity").navigation();
            return;
        }
        // Only the first entry of the list is bound, so with three stored records the one at index
        // 0 is shown.
        this.userInfo = record_list.get(0);
        bindRecord(this.userInfo);
    }

    public final void bindRecord(UserInfoModel user_info) {
        if (PatchProxy.proxy(new Object[]{user_info}, this, changeQuickRedirect, false, 4686, new Class[]{UserInfoModel.class}, Void.TYPE).isSupported) {
            return;
        }
        LoginUtils.loadAvatar(this.headImage, user_info, this.context);
        String display_name = user_info.uname;
        // The uid is the fallback name when uname is null or empty, e.g. an empty uname with uid
        // "42" shows "42".
        if (TextUtils.isEmpty(display_name)) {
            display_name = user_info.uid;
        }
        this.nameText.setText(display_name);
        this.timeText.setText(TimeFormatUtils.formatRelativeTime(user_info.login_time));
    }

    @Override
    public void onCustomClicks(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4687, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (v.getId() == ResourceIds.getViewId(this.context, "rl_gsc_recode_login")) {
            // The popup is built from a fresh read of the stored users and anchored to
            // loginRecordLayout at offsets -17 and -65.
            PopupSelector.getInstance().createUserPopup(this.context, UserDatabase.getInstance(this.context).getRecordedUsers()).showPopup(this.context, this.loginRecordLayout, -17, -65, ResourceIds.getStyleId(this.context, "gsc_pop_anim")).setPositionListener(new PopupSelector.OnPositionClickListener() {

                @Override
                public void onPositionClick(int position) {
                    if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 4698, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                        return;
                    }
                    // The position indexes another new read of the list, so it matches the popup
                    // entry only while the stored order is unchanged.
                    LoginRecordActivity.this.userInfo = UserDatabase.getInstance(LoginRecordActivity.this.context).getRecordedUsers().get(position);
                    LoginRecordActivity.this.bindRecord(LoginRecordActivity.this.userInfo);
                }
            }).setSelectListener(new PopupSelector.OnSelectListener() {

                @Override
                public void onSelect(UserInfoModel userModel, int position) {
                    if (PatchProxy.proxy(new Object[]{userModel, new Integer(position)}, this, changeQuickRedirect, false, 4697, new Class[]{UserInfoModel.class, Integer.TYPE}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Selecting an entry only reports an event here; binding happens in
                    // onPositionClick.
                    LoginRecordActivity.this.reportEvent("record_delete", true);
                }
            }).setDeleteListener(new PopupSelector.OnDeleteListener() {

                @Override
                public void onDelete(UserInfoModel userModel, int position) {
                    if (PatchProxy.proxy(new Object[]{userModel, new Integer(position)}, this, changeQuickRedirect, false, 4696, new Class[]{UserInfoModel.class, Integer.TYPE}, Void.TYPE).isSupported) {
                        return;
                    }
                    LoginRecordActivity.this.reportEvent("record_delete_complete", true);
                    // The record is marked logged out first, then reset, and the reset returns the
                    // remaining count that picks the next screen.
                    UserDatabase.getInstance(LoginRecordActivity.this.context).markLoggedOut(userModel.uid);
                    int size = UserDatabase.getInstance(LoginRecordActivity.this.context).resetRecodeStateAndCount(userModel.uid);
                    // With no records left, the flow goes to phone login; otherwise
                    // loadLoginRecords rebinds whatever record is now first.
                    if (size <= 0) {
                        Router.getInstance().build("/gsc_phone_login_library/PhoneLoginActivity").navigation(LoginRecordActivity.this);
                    } else {
                        LoginRecordActivity.this.loadLoginRecords();
                    }
                }
            });
        } else if (v.getId() == ResourceIds.getViewId(this.context, "tv_gsc_record_login")) {
            reportEvent("next", true);
            // The progress is hidden only in onComplete, so the callback must invoke onComplete
            // for the indicator to go away.
            showProgress();
            // Login uses the record currently bound in userInfo, whether it came from the intent,
            // the first stored record or a popup choice.
            this.commonService.doAutoLogin(this.userInfo, this.context, new LoginCallback() {

                @Override
                public void onSuccess(UserInfoModel userModel) {
                    if (PatchProxy.proxy(new Object[]{userModel}, this, changeQuickRedirect, false, 4699, new Class[]{UserInfoModel.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    LoginRecordActivity.this.onAutoLoginSuccess(userModel);
                }

                @Override
                public void onResult(UserInfoModel userModel, boolean loadCache) {
                    if (PatchProxy.proxy(new Object[]{userModel, new Byte(loadCache ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4700, new Class[]{UserInfoModel.class, Boolean.TYPE}, Void.TYPE).isSupported) {
                        return;
                    }
                    LoginRecordActivity.this.handleAutoLoginResult(userModel);
                }

                @Override
                public void onComplete() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4701, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    LoginRecordActivity.this.hideProgress();
                }
            });
        } else if (v.getId() == ResourceIds.getViewId(this.context, "tv_gsc_record_login_change")) {
            reportEvent("switch", true);
            // This activity stays open underneath the phone login screen because nothing here
            // finishes it.
            Router.getInstance().build("/gsc_phone_login_library/PhoneLoginActivity").navigation(this);
        } else if (v.getId() == ResourceIds.getViewId(this.context, "iv_gs_title_close")) {
            reportEvent("close", true);
            closeLogin();
        }
    }

    public void handleAutoLoginResult(UserInfoModel user_info) {
        if (PatchProxy.proxy(new Object[]{user_info}, this, changeQuickRedirect, false, 4690, new Class[]{UserInfoModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // The result is logged against the stored record, with status "0", the returned code and
        // its custom_message, while the success path logs "1".
        logLoginResult("login", "auto_login", "0", this.userInfo, user_info.code, user_info.custom_message, this.userInfo.login_type, CommonTools.checkLoginStatusForRenewal3(this.userInfo), CommonTools.checkLoginStatusForRenewal2(this.userInfo), "0");
        // Codes 500001 and 500031 are treated like a success: the returned model is stored, the
        // route is finished, and the method returns without a toast.
        if (TextUtils.equals(String.valueOf(500001), user_info.code)) {
            this.userInfoService.setUserInfo(user_info);
            this.routeProcessService.notifyFinish();
            return;
        }
        if (TextUtils.equals(String.valueOf(500031), user_info.code)) {
            this.userInfoService.setUserInfo(user_info);
            this.routeProcessService.notifyFinish();
            return;
        }
        // Code 500051 takes the success path only when message is non-empty; with an empty message
        // it falls through to the toast.
        if (TextUtils.equals(String.valueOf(500051), user_info.code) && !TextUtils.isEmpty(user_info.message)) {
            this.userInfoService.setUserInfo(user_info);
            this.routeProcessService.notifyFinish();
            return;
        }
        // For -101 the stored record is logged out and reset, and the flow then continues to the
        // toast below.
        if (TextUtils.equals(String.valueOf(-101), user_info.code)) {
            UserDatabase.getInstance(this.context).markLoggedOut(this.userInfo.uid);
            UserDatabase.getInstance(this.context).resetRecodeStateAndCount(this.userInfo.uid);
            // Login types "3", "4" and "5" go to phone login, and every other type opens the
            // again-login screen carrying the record as "model".
            if (TextUtils.equals(this.userInfo.login_type, "3") || TextUtils.equals(this.userInfo.login_type, "4") || TextUtils.equals(this.userInfo.login_type, "5")) {
                Router.getInstance().build("/gsc_phone_login_library/PhoneLoginActivity").navigation();
            } else {
                Router.getInstance().build("/gsc_login_failure_library/AgainLoginActivity").withParcelable("model", this.userInfo).navigation();
            }
        }
        // This toast is reached for -101 and for every code not handled above.
        ToastUtils.showToast(user_info.custom_message);
    }

    public void onAutoLoginSuccess(UserInfoModel user_info) {
        if (PatchProxy.proxy(new Object[]{user_info}, this, changeQuickRedirect, false, 4689, new Class[]{UserInfoModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // The returned model, not the stored record, supplies the logged fields, and
        // onLoginSuccess runs before the user info is stored and the route is finished.
        logLoginResult("login", "auto_login", "1", user_info, user_info.code, user_info.message, user_info.login_type, CommonTools.checkLoginStatusForRenewal3(user_info), CommonTools.checkLoginStatusForRenewal2(user_info), "0");
        onLoginSuccess();
        this.userInfoService.setUserInfo(user_info);
        this.routeProcessService.notifyFinish();
    }


    /**
     * The empty body makes the back key do nothing, so the close button is the exit from this
     * screen.
     */
    @Override
    public void onBackPressed() {
    }

    public final void reportEvent(String element, boolean type) {
        if (PatchProxy.proxy(new Object[]{element, new Byte(type ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4691, new Class[]{String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Every event is tracked under the same library and page names, with an empty parameter
        // map.
        trackPage("gsc_login_record_library", "record", element, type, new HashMap());
    }
}
