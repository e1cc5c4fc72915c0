/*
 * Shows a tourist block page in one of three modes chosen by antiType. When antiType is empty the
 * page is in heartbeat mode and its text comes from an event in heartEvents; "anti_ban" clears the
 * stored current user and offers bind or change account; "anti_remind" offers only the bind
 * button. initViews must fill the view fields before initData wires the two buttons, registers a
 * broadcast receiver and calls updateContent. Each broadcast replaces heartEvents and picks the
 * shown event again. isActive decides whether onDestroy writes an offline event back to
 * MessageStore; finish, the typed modes and the offline path clear it.
 */
package com.calvalio.tourist_anti;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.GlobalSettings;
import com.calvalio.base.LoginSession;
import com.calvalio.base.db.UserDatabase;
import com.calvalio.base.model.EventModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.LoginUtils;
import com.calvalio.base.utils.MessageStore;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.ArrayList;

/**
 * 功能描述: 游客封禁提示页
 */
public class TouristAntiActivity extends BaseActivity {
    /**
     * Static hook passed into every PatchProxy call; when a call comes back supported, the method
     * returns before its own body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 封禁提示
     */
    public String antiMessage;
    /**
     * Mode switch read by updateContent and onCustomClicks: empty, "anti_ban" or "anti_remind".
     */
    public String antiType;
    /**
     * Set by injection and replaced on each broadcast; pickEvent chooses the displayed event from
     * it.
     */
    public ArrayList<EventModel> heartEvents;
    /**
     * In heartbeat mode updateContent replaces the injected value with the database's current
     * user. It must be non-null by the time the id is built.
     */
    public UserInfoModel userInfo;
    public String sourceFrom;

    public RouteProcessService touristUpgradeService;

    public RouteProcessService antiRemindService;

    /**
     * Chosen by pickEvent. It stays null until a non-empty event list is seen, and onCustomClicks
     * and onDestroy both check for that.
     */
    public EventModel eventModel;
    /**
     * 销毁时是否保存心跳下发的封禁事件
     */
    public boolean isActive = true;

    public ImageView backImage;
    public ImageView closeImage;
    public ImageView logoImage;
    public LinearLayout smallLogoLayout;
    public TextView smallLogoText;

    public TextView touristIdText;
    public TextView contentText;
    public TextView changeAccountButton;
    public TextView bindButton;
    /**
     * Created and registered in initReceiver, unregistered in onDestroy.
     */
    public BroadcastReceiver receiver;

    @Override
    public int getLayoutId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5906, new Class[0], Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        return ResourceIds.getLayoutId(context, "gsc_activity_tourist_anti");
    }

    /**
     * Empty and without a call to super, so the back key does nothing and the page can only be
     * left through its buttons.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5908, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // In remind mode updateContent detaches the change-account listener again right after
        // this.
        bindButton.setOnClickListener(clickListener);
        changeAccountButton.setOnClickListener(clickListener);
        initReceiver();
        updateContent();
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5915, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Back and close are made INVISIBLE rather than GONE, so they keep their space in the
        // title bar but cannot be seen.
        logoImage.setVisibility(View.GONE);
        smallLogoLayout.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.INVISIBLE);
        closeImage.setVisibility(View.INVISIBLE);
        smallLogoText.setText(ResourceIds.getStringId(context, "gsc_string_prompt"));
    }

    @Override
    public void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5907, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // These fields must be set before initData and updateContent use them, since neither
        // checks for null.
        contentText = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_tourist_anti_content"));
        touristIdText = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_tourist_id"));
        bindButton = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_health_immediately_binding"));
        changeAccountButton = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_health_change_account"));
        backImage = (ImageView) findViewById(ResourceIds.getViewId(context, "iv_gs_title_back"));
        closeImage = (ImageView) findViewById(ResourceIds.getViewId(context, "iv_gs_title_close"));
        logoImage = (ImageView) findViewById(ResourceIds.getViewId(context, "iv_gs_title_logo"));
        smallLogoLayout = (LinearLayout) findViewById(ResourceIds.getViewId(context, "ll_gs_title_logo_small"));
        smallLogoText = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gs_title_logo_small"));
    }

    @Override
    public void onCustomClicks(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5913, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Bind button. In remind mode it acknowledges: it closes the page and tells
        // antiRemindService the flow finished. In any other mode it opens the upgrade page with
        // userInfo and sourceFrom, and this page stays open.
        if (v.getId() == ResourceIds.getViewId(context, "tv_gsc_health_immediately_binding")) {
            if (TextUtils.equals(antiType, "anti_remind")) {
                closePage();
                antiRemindService.notifyFinish();
            } else {
                Router.getInstance().build("/gsc_tourist_library/TouristAccountUpgradeActivity")
                        .withParcelable("model", userInfo)
                        .withString("key_from", sourceFrom)
                        .navigation();
            }
        } else if (v.getId() == ResourceIds.getViewId(context, "tv_gsc_health_change_account")) {
            // Heartbeat mode. An event with action 2 takes the offline path: the stored message is
            // cleared, isActive goes false so onDestroy does not save it again, and a page view is
            // tracked. The process then exits or the session logs out, depending on the global
            // setting. Any other event, or none, just closes the page.
            if (TextUtils.isEmpty(antiType)) {
                if (eventModel != null && eventModel.action == 2) {
                    MessageStore.clearAntiMessage(context);
                    isActive = false;
                    LoginUtils.trackPageView("sdk_offline");
                    if (GlobalSettings.getInstance().shouldExitOnOffline()) {
                        closePage();
                        // Ends the process right after closePage; nothing after this line runs.
                        System.exit(0);
                    } else {
                        logout();
                    }

                } else {
                    closePage();
                }
            } else if (TextUtils.equals(antiType, "anti_ban")) {
                closePage();
                touristUpgradeService.notifyCancel();
                LoginSession.getInstance().login("phone");
            }
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5916, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Pairs with the registration in initReceiver.
        unregisterReceiver(receiver);
        // Saves only while isActive is still true, and only an event with a non-empty view and
        // action 2; touristMark is set to 1 before storing. Example: the page is destroyed without
        // finish having run while an action-2 event is shown, so the event is saved. After finish
        // or the offline button, isActive is false and nothing is saved.
        if (isActive && eventModel != null && !TextUtils.isEmpty(eventModel.view)) {
            if (2 == eventModel.action) {
                eventModel.touristMark = 1;
                MessageStore.saveAntiMessage(eventModel, context);
            }
        }
        super.onDestroy();
    }

    public final void initReceiver() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5909, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A broadcast without a "heart_event" extra sets heartEvents to null. pickEvent then
        // leaves the current event and text unchanged.
        receiver = new BroadcastReceiver() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onReceive(Context context, Intent intent) {
                if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 5919, new Class[]{Context.class, Intent.class}, Void.TYPE).isSupported) {
                    return;
                }
                heartEvents = (ArrayList<EventModel>) intent.getSerializableExtra("heart_event");
                pickEvent(1);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        // Listens for two actions: this class's name and the app's package name.
        intentFilter.addAction("com.calvalio.tourist_anti.TouristAntiActivity");
        intentFilter.addAction(context.getPackageName());
        // From API 33 the receiver is registered as not exported; below, a sender must hold the
        // app's signature permission. Either way only broadcasts from this app reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    public final void updateContent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5912, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Heartbeat mode keeps isActive true and reloads the current user from the database. Typed
        // modes set isActive false so onDestroy never saves, and "anti_ban" also clears the stored
        // current user; the userInfo field itself keeps the injected value.
        if (TextUtils.isEmpty(antiType)) {
            isActive = true;
            userInfo = UserDatabase.getInstance(context).getCurrentUser();
        } else {
            isActive = false;
            if (TextUtils.equals(antiType, "anti_ban")) {
                UserDatabase.getInstance(context).clearCurrentUser();
            }
        }

        // The shown id falls back from uname to username to uid. Example: uname "" and username
        // "guest01" show "guest01"; if both are empty, uid is shown.
        String touristId = "";
        if (!TextUtils.isEmpty(userInfo.uname)) {
            touristId = userInfo.uname;
        } else if (!TextUtils.isEmpty(userInfo.username)) {
            touristId = userInfo.username;
        } else {
            touristId = userInfo.uid;
        }

        // The localized prefix is followed directly by the id, with no separator.
        touristIdText.setText(String.format("%s%s", getString(ResourceIds.getStringId(context, "gsc_string_tourist")), touristId));
        // Heartbeat mode labels the change-account button with the gsc_string_iknow string and
        // takes the text from the picked event. Typed modes render antiMessage as HTML instead.
        if (TextUtils.isEmpty(antiType)) {
            changeAccountButton.setText(getString(ResourceIds.getStringId(context, "gsc_string_iknow")));
            pickEvent(0);
        } else {
            contentText.setText(Html.fromHtml(CommonTools.str2Html(antiMessage)));
            changeAccountButton.setText(getString(ResourceIds.getStringId(context, "gsc_string_change_account")));
        }

        // Remind mode leaves only the relabelled bind button; the change-account button is hidden
        // and its listener removed so it cannot be clicked. All other modes restore both.
        if (TextUtils.equals(antiType, "anti_remind")) {
            bindButton.setText(getString(ResourceIds.getStringId(context, "gsc_string_iknow")));
            changeAccountButton.setVisibility(View.INVISIBLE);
            changeAccountButton.setOnClickListener(null);
        } else {
            bindButton.setText(getString(ResourceIds.getStringId(context, "gsc_string_immediately_binding")));
            changeAccountButton.setVisibility(View.VISIBLE);
            changeAccountButton.setOnClickListener(clickListener);
        }
    }

    /**
     * Any failure while rendering, such as a null eventModel, ends the page through finish, which
     * also clears isActive.
     */
    public final void showEventContent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5911, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            contentText.setText(Html.fromHtml(CommonTools.str2Html(eventModel.view)));
        } catch (Throwable throwable) {
            finish();
        }
    }

    /**
     * Picks the first event with action 2, otherwise the first event. Example: actions [1, 2, 2]
     * select index 1, and [1, 3] select index 0. A null or empty list changes nothing.
     */
    public final void pickEvent(int eventType) {
        if (PatchProxy.proxy(new Object[]{new Integer(eventType)}, this, changeQuickRedirect, false, 5910, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (heartEvents != null && heartEvents.size() > 0) {
            for (EventModel event : heartEvents) {
                if (event.action == 2) {
                    eventModel = event;
                    showEventContent();
                    return;
                }
            }
            eventModel = heartEvents.get(0);
            showEventContent();
        }
    }

    /**
     * Clears isActive after super.finish, so the later onDestroy does not save the event again.
     */
    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5914, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.finish();
        isActive = false;
    }
}
