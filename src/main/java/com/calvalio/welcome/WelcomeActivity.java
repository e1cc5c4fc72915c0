/*
 * Shows a welcome banner for the user passed in, then moves the login flow on by itself.
 * showUserInfo posts delayedTask on the main looper to run after DELAY_TIME (3000 ms). When it
 * runs, the task locks clicks, stores the user in UpDataModel and calls finishFlow, which closes
 * the window and tells routeService the flow finished. A click on changeView before that cancels
 * the task, tells routeService the flow was cancelled, and sends LoginSession to "record" or
 * "phone" depending on whether stored users exist. showUserInfo reads the views and userInfo, so
 * initViews and injection must have run before initListeners.
 */
package com.calvalio.welcome;

import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.LoginSession;
import com.calvalio.base.db.UserDatabase;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.DpUtil;
import com.calvalio.base.utils.LoginUtils;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.HashMap;
import java.util.List;

/**
 * 用户登录欢迎页
 */
public class WelcomeActivity extends BaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 欢迎页显示时长(ms)
     */
    protected final static long DELAY_TIME = 3000L;
    /**
     * Bound to the main looper, so delayedTask runs on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The task is kept so that the account-switch click and onDestroy can cancel it.
     */
    public Runnable delayedTask;
    /**
     * Root of the banner; adjustContentWidth assumes FrameLayout.LayoutParams on it.
     */
    public RelativeLayout rootLayout;
    public TextView changeView;
    public TextView nameView;
    public ImageView headView;
    public UserInfoModel userInfo;

    /**
     * Set to false once delayedTask starts, so a late click cannot cancel or reroute a flow that
     * is already finishing.
     */
    public boolean clickable = true;
    /**
     * Set by the injector; receives exactly one of notifyFinish (timer) or notifyCancel (switch
     * click) through the shown paths.
     */
    public RouteProcessService routeService;

    @Override
    public int getLayoutResId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6104, new Class[0],
                int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return ResourceIds.getLayoutId(context, "gsc_activity_welcome");
    }

    @Override
    public void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6107, new Class[0], void.class).isSupported) {
            return;
        }
        //打点上报(start)
        reportGreet("greet", false);
        setupWindowAnimation();

        // Reset here so clicks are accepted again when the views are set up.
        clickable = true;

        rootLayout = findViewById(ResourceIds.getViewId(context, "rl_gsc_welcome_root"));
        changeView = findViewById(ResourceIds.getViewId(context, "tv_gsc_wel_change"));
        nameView = findViewById(ResourceIds.getViewId(context, "tv_gsc_wel_name"));
        headView = findViewById(ResourceIds.getViewId(context, "iv_gsc_wel_head"));

        // In cloud-game mode the banner is hidden, but the timer started in showUserInfo still
        // advances the flow.
        if (CommonTools.isCloudGame(context)) {
            rootLayout.setVisibility(View.GONE);
        } else {
            rootLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (PatchProxy.proxy(new Object[]{newConfig}, this, changeQuickRedirect, false, 6105,
                new Class[]{Configuration.class}, void.class).isSupported) {
            return;
        }
        // The new orientation is passed with isConfigurationMode true, so adjustContentWidth uses
        // that value instead of rereading the current configuration.
        super.onConfigurationChanged(newConfig);
        //横竖屏切换时要调用
        adjustContentWidth(newConfig.orientation, true);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6108, new Class[0], void.class).isSupported) {
            return;
        }
        changeView.setOnClickListener(clickListener);

        // Starts the 3000 ms timer; it must run after initViews has found nameView and headView.
        showUserInfo();
    }

    @Override
    public void onCustomClicks(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 6112, new Class[]{View.class},
                void.class).isSupported) {
            return;
        }
        if(!clickable){
            return;
        }

        // The switch is reported as a click before any state changes.
        reportGreet("switch", true);

        // Removing the pending task keeps finishFlow from also running after the switch path has
        // cancelled.
        if (handler != null && delayedTask != null) {
            handler.removeCallbacks(delayedTask);
        }
        closeWindow();
        routeService.notifyCancel();
        // Any stored user sends the flow to the "record" screen; a null or empty list sends it to
        // "phone".
        List<UserInfoModel> modelList = UserDatabase.getInstance(context).getRecordedUsers();
        if (modelList != null && modelList.size() > 0) {
            LoginSession.getInstance().navigateTo("record");
        } else {
            LoginSession.getInstance().navigateTo("phone");
        }
    }
    /**
     * Empty, so the back key does nothing; only the timer or the switch click leaves this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6115, new Class[0], void.class).isSupported) {
            return;
        }
        // Removing the task stops finishFlow from running after the activity is gone.
        super.onDestroy();
        if (handler != null && delayedTask != null) {
            handler.removeCallbacks(delayedTask);
        }

    }

    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6114, new Class[0], void.class).isSupported) {
            return;
        }
        super.finish();

        // Overrides the exit transition with no enter animation and the "gsc_no" exit animation.
        overridePendingTransition(0, ResourceIds.getAnimId(context, "gsc_no"));
    }

    /**
     * 结束整个流程
     */
    public final void finishFlow(){
        // Closes the window first, then reports completion to routeService.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6111, new Class[0], void.class).isSupported) {
            return;
        }
        closeWindow();
        routeService.notifyFinish();
    }

    /**
     * 将用户的login_type转换为打点上报用的类型码
     *
     * @return String
     */
    public final String getLoginTypeCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6117, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Turns the user's login_type into the report code. A null user or null login_type gives
        // "". "1" through "4" shift up by one and "5" wraps to "1", so "5" gives "1", and unknown
        // values give "".
        if (userInfo == null) {
            return "";
        }
        if (userInfo.login_type == null) {
            return "";
        }
        switch (userInfo.login_type) {
            case "1":
                return "2";
            case "2":
                return "3";
            case "3":
                return "4";
            case "4":
                return "5";
            case "5":
                return "1";
            default:
                return "";
        }
    }

    /**
     * 设置窗口动画
     */
    public final void setupWindowAnimation() {
        // Pins the window to the top of the screen, then reads the close enter/exit animation ids
        // from the theme's windowAnimationStyle, defaulting to 0 when the theme sets none.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6113, new Class[0], void.class).isSupported) {
            return;
        }
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.gravity = Gravity.TOP;
        getWindow().setAttributes(wlp);

        // 需要动画
        TypedArray animationStyle = getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowAnimationStyle });
        int windowAnimationStyleResId = animationStyle.getResourceId(0, 0);
        animationStyle.recycle();
        //关闭动画
        animationStyle = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[] { android.R.attr.activityCloseEnterAnimation,
                android.R.attr.activityCloseExitAnimation });
        int closeEnterAnimation = animationStyle.getResourceId(0, 0);
        int closeExitAnimation = animationStyle.getResourceId(1, 0);
        animationStyle.recycle();
    }


    // 打开后3s后自动进入下一步，点击切换账号可取消
    public final void showUserInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6110, new Class[0], void.class).isSupported) {
            return;
        }
        // Caps the name width at screen width minus 220 dp. For example, a 1080 px screen at
        // density 3 leaves 1080 - 660 = 420 px.
        nameView.setMaxWidth(getScreenWidth() - DpUtil.dpToPx(context, 220.0F));
        // -1 with isConfigurationMode false makes adjustContentWidth read the current orientation
        // itself.
        adjustContentWidth(-1, false);
        delayedTask = new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6120, new Class[0], void.class).isSupported) {
                    return;
                }
                // Locks clicks before advancing so a click during finishFlow is ignored.
                clickable = false;
                UpDataModel.setInfo(userInfo);

                proceedToNext(WelcomeActivity.this);

            }
        };
        //3s后自动进入
        handler.postDelayed(delayedTask, DELAY_TIME);
        // userInfo must be non-null here; the name falls back from uname to username to uid,
        // taking the first non-empty one.
        String name;
        if (!TextUtils.isEmpty(userInfo.uname)) {
            name = userInfo.uname;
        } else if (!TextUtils.isEmpty(userInfo.username)) {
            name = userInfo.username;
        } else {
            name = userInfo.uid;
        }
        nameView.setText(name);
        LoginUtils.loadAvatar(headView, userInfo, context);
    }

    /**
     * 结束欢迎页并通知流程完成
     *
     * @param activity
     */
    public static void proceedToNext(WelcomeActivity activity) {
        // Static entry point used by delayedTask; it just runs finishFlow on the given activity.
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 6118,
                new Class[]{WelcomeActivity.class}, void.class).isSupported) {
            return;
        }
        activity.finishFlow();
    }

    /**
     * 根据屏幕大小，横竖屏横屏，调整显示内容宽度
     *
     * @param changeOrientation   -1不改变方向获取新方向
     * @param isConfigurationMode 是否配置切换模式
     */
    public final void adjustContentWidth(int changeOrientation, boolean isConfigurationMode) {
        if (PatchProxy.proxy(new Object[]{new Integer(changeOrientation), new Byte(isConfigurationMode ? (byte) 1 : (byte) 0)},
                this, changeQuickRedirect, false, 6106, new Class[]{int.class, boolean.class}, void.class).isSupported) {
            return;
        }
        try {
            // In configuration mode the passed orientation is used; otherwise it is read from the
            // current resources.
            int ori = changeOrientation;
            if (!isConfigurationMode) {
                ori = getResources().getConfiguration().orientation;
            }

            FrameLayout.LayoutParams len = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
            // Landscape leaves a 70 dp margin on each side and portrait a 14 dp margin. At density
            // 3 on a 2340 px landscape screen the width is 2340 - 420 = 1920 px, and on a 1080 px
            // portrait screen it is 1080 - 84 = 996 px. Other orientation values leave the width
            // as it is.
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                int width = DpUtil.dpToPx(context, 70.0F);
                len.width = getScreenWidth() - width * 2;
                rootLayout.setLayoutParams(len);
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                int width = DpUtil.dpToPx(context, 14.0F);
                len.width = getScreenWidth() - width * 2;
                rootLayout.setLayoutParams(len);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 进入页面和点击登陆方式切换
     */
    public final void reportGreet(String type, boolean isClick) {
        // Sends a "greet" event for the "gsc_welcome_library" page with the given type ("greet" on
        // entry, "switch" on click). The login type code from getLoginTypeCode goes in the "type"
        // parameter, and it is "" when no user or login_type is known.
        if (PatchProxy.proxy(new Object[]{type, new Byte(isClick ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 6116, new Class[]{String.class, boolean.class}, void.class).isSupported) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("type", getLoginTypeCode());
        trackPage("gsc_welcome_library", "greet", type, isClick, params);
    }

}
