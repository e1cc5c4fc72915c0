/*
 * Shows a modal minor-protection notice and reacts when its submit button is tapped. The notice
 * holds either the text of a heartbeat event or a message passed in the launch Intent. initialize
 * wires the click listener and registers a receiver that replaces the event list on broadcast. It
 * then applies the state: with no antiType it shows the chosen event, otherwise it shows
 * antiMessage and, for anti_ban, clears the login state. The reportOnDestroy flag, shared by
 * initialize, click handling, finish and onDestroy, decides whether an action-2 event is saved
 * locally when the page is destroyed. initialize dereferences submitView and messageView, so
 * bindViews must have run first.
 */
package com.calvalio.minor_anti;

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
import com.calvalio.base.BaseActivity;
import com.calvalio.base.GlobalSettings;
import com.calvalio.base.model.EventModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.LoginUtils;
import com.calvalio.base.utils.MessageStore;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.ArrayList;

/**
 * 未成年防沉迷弹窗页面
 */
public class MinorAntiActivity extends BaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;

    public TextView messageView;
    public TextView submitView;
    public ImageView backView;
    public ImageView closeView;
    public ImageView logoView;
    public LinearLayout smallLogoLayout;
    public TextView smallTitleView;

    public String antiMessage;

    public String antiType;

    public ArrayList<EventModel> events;

    public UserInfoModel userInfo;

    public RouteProcessService antiService;

    public RouteProcessService remindService;

    public UserInfoService userInfoService;

    /**
     * The event whose view text is on screen; selectCurrentEvent chooses it, and the click handler
     * and onDestroy read it.
     */
    public EventModel currentEvent;
    public BroadcastReceiver eventReceiver;
    /**
     * When true, onDestroy may save the current action-2 event. finish, both offline paths and
     * applyAntiState with a non-empty antiType all set it to false.
     */
    public boolean reportOnDestroy = true;

    @Override
    public void initialize() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4744, new Class[0], Void.TYPE).isSupported)
            return;
        submitView.setOnClickListener(mCustomClickListener);
        // Registering here pairs with the unconditional unregisterReceiver in onDestroy.
        registersEventReceiver();
        applyAntiState();
    }


    @Override
    public int getLayoutId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4742, new Class[0], Integer.TYPE);
        if (result.isSupported)
            return (Integer) result.result;
        // The layout is resolved by resource name at runtime rather than through a generated
        // constant.
        return ResourceIds.getLayoutId(context, "gsc_activity_minor_anti");
    }

    @Override
    public void showPrompt() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4750, new Class[0], Void.TYPE).isSupported)
            return;
        logoView.setVisibility(View.GONE);
        smallLogoLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE hides the back and close buttons while keeping the space they
        // take in the title bar.
        backView.setVisibility(View.INVISIBLE);
        closeView.setVisibility(View.INVISIBLE);
        smallTitleView.setText(ResourceIds.getStringId(context, "gsc_string_prompt"));
    }

    @Override
    public void bindViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4743, new Class[0], Void.TYPE).isSupported)
            return;
        LinearLayout rootLayout = findViewById(ResourceIds.getViewId(context, "ll_gsc_anti_root"));
        messageView = findViewById(ResourceIds.getViewId(context, "tv_gsc_minor_anti"));
        submitView = findViewById(ResourceIds.getViewId(context, "tv_gsc_minor_anti_submit"));
        backView = findViewById(ResourceIds.getViewId(context, "iv_gs_title_back"));
        closeView = findViewById(ResourceIds.getViewId(context, "iv_gs_title_close"));
        logoView = findViewById(ResourceIds.getViewId(context, "iv_gs_title_logo"));
        smallLogoLayout = findViewById(ResourceIds.getViewId(context, "ll_gs_title_logo_small"));
        smallTitleView = findViewById(ResourceIds.getViewId(context, "tv_gs_title_logo_small"));
    }

    @Override
    public void onCustomClicks(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4749, new Class[]{View.class}, Void.TYPE).isSupported)
            return;

        if (v.getId() == ResourceIds.getViewId(context,"tv_gsc_minor_anti_submit")) {

            // With no antiType the page is showing a heartbeat event. Only an event with action 2
            // takes the offline path; any other event just closes the page.
            if (TextUtils.isEmpty(antiType)) {

                if (currentEvent != null && currentEvent.action == 2) {
                    MessageStore.clearAntiMessage(context);
                    reportOnDestroy = false;
                    // Clearing the stored message and turning off reportOnDestroy together keep
                    // this action-2 event from being saved again as the page goes away.
                    LoginUtils.trackPageView("sdk_offline");

                    if (GlobalSettings.getInstance().isExitOnOffline()) {
                        finishPage();
                        // When the settings ask to exit on offline, the whole process ends right
                        // after the page is finished.
                        System.exit(0);
                    } else {
                        hideSubmitAndFinish();
                    }
                } else {
                    finishPage();
                }

            } else {
                //anti_ban 时发送中断事件
                if (TextUtils.equals(antiType, "anti_ban")) {
                    MessageStore.clearAntiMessage(context);
                    reportOnDestroy = false;
                    LoginUtils.trackPageView("sdk_offline");
                    // The anti service is told the flow was interrupted, whereas other antiType
                    // values close the page and call notifyFinish on the remind service.
                    antiService.notifyInterrupt();

                    if (GlobalSettings.getInstance().isExitOnOffline()) {
                        finishPage();
                        System.exit(0);
                    } else {
                        hideSubmitAndFinish();
                    }
                } else {
                    //其他类型发送完成事件
                    finishPage();
                    remindService.notifyFinish();
                }
            }

        }

    }

    /**
     * 防沉迷弹窗不允许返回，只能点击提交按钮
     */
    @Override
    public void onBackPressed() {
    }

    /**
     *
     * 页面销毁的时候，如果是 action 为 2 的 event 就先存本地
     *
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4752, new Class[0], Void.TYPE).isSupported)
            return;

        super.onDestroy();
        // This runs on every destroy and relies on initialize having registered eventReceiver.
        unregisterReceiver(eventReceiver);

        // finish sets this flag to false, so the event is saved only when the activity is
        // destroyed without finish having run. It is also saved only for an action-2 event with
        // non-empty view text.
        if (reportOnDestroy) {
            if (currentEvent != null
                    && !TextUtils.isEmpty(currentEvent.view)
                    && 2 == currentEvent.action) {
                // touristMark is reset to 0 on the event before it is stored.
                currentEvent.touristMark = 0;
                MessageStore.saveAntiMessage(currentEvent, context);
            }

        }
    }

    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4751, new Class[0], Void.TYPE).isSupported)
            return;

        super.finish();
        // This is set after super.finish(), so every finish call stops onDestroy from saving the
        // event. That includes the call from showCurrentEvent's error path.
        reportOnDestroy = false;
    }

    public final void selectCurrentEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4746, new Class[0], Void.TYPE).isSupported)
            return;

        // Prefers the first event with action 2 and otherwise falls back to the first element.
        // Example: actions [1, 2, 2] pick index 1, and actions [3, 1] pick index 0. A null or
        // empty list leaves currentEvent and the text unchanged.
        if (events != null && events.size() > 0) {
            for (EventModel event : events) {
                if (event.action == 2) {
                    currentEvent = event;
                    showCurrentEvent();
                    return;
                }
            }

            currentEvent = events.get(0);
            showCurrentEvent();
        }
    }

    public final void registersEventReceiver() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4745, new Class[0], Void.TYPE).isSupported)
            return;
        eventReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 4755, new Class[]{Context.class, Intent.class}, Void.TYPE).isSupported)
                    return;
                // Each broadcast replaces the whole list with the heart_event extra and selects
                // again. A missing extra sets events to null, and the displayed event then stays
                // as it was.
                events = (ArrayList<EventModel>) intent.getSerializableExtra("heart_event");
                selectCurrentEvent();
            }

        };

        IntentFilter filter = new IntentFilter();
        // The receiver accepts two actions: this fixed activity name and the app's package name.
        filter.addAction("com.calvalio.minor_anti.MinorAntiActivity");
        filter.addAction(context.getPackageName());
        // RECEIVER_NOT_EXPORTED exists from API 33 and keeps other apps' broadcasts out; below, the
        // app's signature permission does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(eventReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(eventReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    public final void applyAntiState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4748, new Class[0], Void.TYPE).isSupported)
            return;
        // 没有 anti_type 时展示心跳事件，有 anti_type 时展示 anti_msg
        if (TextUtils.isEmpty(antiType)) {
            //event
            reportOnDestroy = true;
            // The event selected here is the one onDestroy may save, since reportOnDestroy was
            // just set to true.
            selectCurrentEvent();
        } else {
            // A message delivered through antiType is never saved on destroy.
            reportOnDestroy = false;
            if (TextUtils.equals(antiType,"anti_ban")) {
                // anti_ban drops the current user's login state as soon as the page is shown,
                // before the user taps anything.
                userInfoService.clearCurrentUserLoginState();
            }
            // The message is passed through CommonTools.str2Html and then rendered as HTML.
            messageView.setText(Html.fromHtml(CommonTools.str2Html(antiMessage)));
        }
    }

    public final void showCurrentEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4747, new Class[0], Void.TYPE).isSupported)
            return;
        // Any Throwable while building or setting the text closes the page, which through finish
        // also turns off saving on destroy.
        try {
            messageView.setText(Html.fromHtml(CommonTools.str2Html(currentEvent.view)));
        } catch (Throwable ignore) {
            finish();
        }
    }

}
