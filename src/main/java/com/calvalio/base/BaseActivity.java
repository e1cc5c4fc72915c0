/*
 * Base class for the SDK's screens. onCreate sets up the window, registers the activity in the
 * shared ActivityStack and creates the progress dialog. It then calls a long, fixed chain of empty
 * hooks that subclasses fill in. Results reach the host game through CallbackManager: the cancel
 * and notify methods all go through sendCallback or sendPayCallback, which first close every
 * stacked screen and then pass a Bundle under a key such as key_login or key_pay. Analytics go to
 * a log service looked up by route, with failures swallowed, and error reports run on one shared
 * background thread. The shouldNotifyExit flag links finish() to onDestroy: a screen closed
 * through finish() stays silent, while one destroyed any other way reports both login and payment
 * cancellation.
 */
package com.calvalio.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.base.commonlib.callback.CallbackManager;
import com.base.router.launcher.Router;
import com.calvalio.base.db.UserDatabase;
import com.calvalio.base.mvp.BasePresenter;
import com.calvalio.base.mvp.BaseView;
import com.calvalio.base.model.CallBackModel;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ILogService;
import com.calvalio.base.utils.ActivityStack;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.DebouncedClickListener;
import com.calvalio.base.utils.LoadProgressDialog;
import com.calvalio.base.utils.ProgressDialogHelper;
import com.calvalio.base.utils.ResourceIds;

import copy.google.json.JSON;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Subclasses choose the presenter type P. This class never creates or attaches a presenter itself;
 * that is left to the presenter hooks, and onDestroy only detaches one if it was set.
 */
public abstract class BaseActivity<P extends BasePresenter> extends Activity implements BaseView {

    /**
     * Set to this activity in onCreate before any hook runs. It is null until then, and getContext
     * returns it as it is.
     */
    public Context context;

    /**
     * Assigned by a subclass. onDestroy calls detachView on it when it is non-null.
     */
    public P presenter;

    /**
     * Created in onCreate by ProgressDialogHelper. Both progress methods check for null, so they
     * do nothing before onCreate or when no dialog came back.
     */
    public LoadProgressDialog progressDialog;

    @Override
    public void showProgress() {
        // Shows the dialog only when it is not already showing, so a second call does nothing.
        if (null != progressDialog && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        // Dismisses only a dialog that is showing, so a call with no dialog on screen does
        // nothing.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Goes through sendCallback, so every stacked screen closes before the game receives key_login
     * with code 6002 and the cancel-login message.
     */
    public void loginCancel() {
        sendCallback("key_login", new CallBackModel("6002", "用户取消登录", ""));
    }

    /**
     * A subclass returns true to have onCreate make the status bar transparent after hideSystemUi
     * runs.
     */
    public boolean shouldSetTransparentStatusBar() {
        return false;
    }

    /**
     * Closes every stacked screen first, then sends key_exit with a null Bundle, so the receiver
     * gets no code or message.
     */
    public void exitGame() {
        finishAllActivities();
        CallbackManager.getInstance().getCallback().callback("key_exit", null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so a drag that starts inside the field and moves out of it
        // keeps the keyboard open.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // isTouchOutsideEditText returns false for a focused view that is not an EditText. The
            // keyboard is therefore hidden only when an EditText has focus and the touch lands
            // outside it.
            if (v != null && isTouchOutsideEditText(v, ev)) {
                IBinder token = v.getWindowToken();
                hideSoftInput(token);
            }
        }
        // The event is always passed on, so hiding the keyboard does not swallow the tap.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Works like loginCancel but for payment: it closes all screens and sends key_pay with code
     * 1000. notifyPayMessage uses the same code with the caller's message.
     */
    public void payCancel() {
        sendCallback("key_pay", new CallBackModel("1000", "用户取消支付", ""));
    }

    /**
     * ActivityStack holds the activities pushed in onCreate. What finishing them involves is
     * decided by ActivityStack.
     */
    public void finishAllActivities() {
        ActivityStack.getInstance().finishAll();
    }

    @Override
    public void finish() {
        // Cleared before finishing, so onDestroy sends no cancel callbacks for a screen closed
        // through this method or through any alias that calls it.
        shouldNotifyExit = false;
        super.finish();
        // Passing zero for both animation resources turns off the close transition. The
        // startActivity overrides do the same when a screen opens.
        overridePendingTransition(0, 0);
        // Removed from the stack right away, and onDestroy removes it again later.
        ActivityStack.getInstance().remove(this);
    }

    /**
     * Width of the default display in pixels, measured fresh on each call.
     */
    public int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    public Context getContext() {
        return context;
    }

    // 保证文字尺寸不随系统字体设置改变
    @Override
    public Resources getResources() {
        // A fresh Configuration after setToDefaults has a fontScale of 1. Applying it on every
        // call means each lookup through this activity writes it back into the shared Resources
        // object before returning it.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // On API 28 and above, content is kept out of the display cutout. setTransparentStatusBar
        // runs later and may switch this to SHORT_EDGES, and its value wins because it runs last.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            getWindow().setAttributes(lp);
        }
        // System UI flags are set before super.onCreate and before the layout is inflated.
        hideSystemUi();
        if (shouldSetTransparentStatusBar()) {
            setTransparentStatusBar();
        }
        super.onCreate(savedInstanceState);
        // Router injects into this activity after the framework onCreate and before any hook runs,
        // so hooks can use whatever it fills in.
        Router.getInstance().inject(this);
        // Must be set before createDialog, which receives it.
        context = this;
        progressDialog = ProgressDialogHelper.getInstance().createDialog(context);
        // Pushed before the hooks run, so a hook that closes all screens already includes this
        // one.
        ActivityStack.getInstance().push(this);
        // Touches outside a dialog-themed window do not close it.
        setFinishOnTouchOutside(false);
        // Subclass hooks run in this fixed order: presenter, views, title, afterViewInit,
        // initData, listeners, loadData. Each step has the names the screens use for it.
        setContentView(getLayoutId());
        // The three presenter hooks run right after the layout is set, so a presenter exists
        // before any view hook uses it.
        initPresenter();
        createPresenter();
        attachPresenter();
        // Two view-binding hooks run first, then two view-init hooks.
        bindViews();
        findViews();
        initView();
        initViews();
        // Runs the 20 title hooks, in the order listed there, once the views exist.
        initTitles();
        afterViewInit();
        initData();
        // Six listener hooks run after initData, then initialize. loadData runs last, when views
        // and listeners are all in place.
        initListeners();
        setListeners();
        bindListeners();
        bindClickListeners();
        initListener();
        initEvents();
        initialize();
        loadData();
    }

    /**
     * Below API 16 nothing changes. On API 16 to 18 only the navigation bar is hidden, and it
     * comes back on the next touch. From API 19, IMMERSIVE is added, so the bar stays hidden
     * during interaction until the user swipes in from the edge.
     */
    public void hideSystemUi() {
        //隐藏虚拟按键
        if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    public void setTransparentStatusBar() {
        Window window = getWindow();
        // setSystemUiVisibility replaces the whole flag set. The HIDE_NAVIGATION and IMMERSIVE
        // flags set by hideSystemUi are replaced here by LAYOUT_FULLSCREEN and LAYOUT_STABLE.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Setting the status bar colour needs API 21 and the FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        // flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // Overrides the NEVER cutout mode set in onCreate, so content can extend into short-edge
        // cutouts behind the transparent bar.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is detached before any of the callbacks below are sent.
        if (presenter != null) {
            presenter.detachView();
        }
        // If the top of the stack is one of the two anti-activity screens, matched by a substring
        // of the class name, no cancel callbacks are sent. Any exception during the check is
        // ignored and leaves the flag unchanged.
        try {
            Activity topActivity = ActivityStack.getInstance().getTopActivity();
            if (topActivity != null) {
                String clazz = topActivity.getClass().getName();
                if (clazz.contains("TouristAntiActivity") || clazz.contains("MinorAntiActivity")) {
                    shouldNotifyExit = false;
                }
            }
        } catch (Throwable e) {
            // ignore
        }
        // Reached only when this screen was destroyed without going through finish() above and the
        // check did not clear the flag. Both calls go through sendCallback, so the game gets
        // key_login 6002 and then key_pay 1000, each after all stacked screens are finished.
        if (shouldNotifyExit) {
            loginCancel();
            payCancel();
        }
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Hook that runs after the title hooks and before initData.
     */
    public void afterViewInit() {

    }

    /**
     * Called by clickListener with the clicked view once DebouncedClickListener lets the click
     * through. Subclasses tell their views apart here.
     */
    public void onCustomClicks(View v) {

    }

    /**
     * The id comes through the chain getLayoutResId, then getContentLayoutId, then getLayoutRes. A
     * subclass overrides whichever level it uses; with none overridden, the chain yields 0.
     */
    public int getLayoutId() {
        return getLayoutResId();
    }

    public void initView() {
    }

    public void initData() {
    }

    public void initListeners() {
    }

    /**
     * Declared before onClickListener and mCustomClickListener, which copy it when the object is
     * constructed. Java runs field initializers in textual order, so moving this below them would
     * leave both of them null.
     */
    public DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            onCustomClicks(v);
        }
    };

    @Override
    public void startActivity(Intent intent) {
        // Opens the next screen with no transition animation, matching finish().
        super.startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        overridePendingTransition(0, 0);
    }

    /**
     * Example: an EditText whose window location is (100, 200) and whose size is 300 by 80 spans
     * 100 to 400 across and 200 to 280 down. A touch at (250, 240) returns false; a touch at (250,
     * 300) returns true.
     */
    public final boolean isTouchOutsideEditText(View v, MotionEvent event) {
        try {
            if (v instanceof EditText) {
                int[] leftTop = {0, 0};
                //获取输入框当前的location位置
                v.getLocationInWindow(leftTop);
                int left = leftTop[0];
                int top = leftTop[1];
                int bottom = top + v.getHeight();
                int right = left + v.getWidth();
                // The comparisons are strict, so a touch exactly on an edge counts as outside.
                if (event.getX() > left && event.getX() < right
                        && event.getY() > top && event.getY() < bottom) {
                    return false;
                } else {
                    return true;
                }
            }
        } catch (Throwable e) {
            // ignore
        }
        // Also returned when measuring throws, so a failure never hides the keyboard.
        return false;
    }

    public final void hideSoftInput(IBinder token) {
        // A null token skips the call. HIDE_NOT_ALWAYS leaves open a keyboard that was shown with
        // SHOW_FORCED.
        if (token != null) {
            try {
                InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (im != null) {
                    im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } catch (Throwable e) {
                // ignore
            }
        }
    }

    public void notifyProtect(String code, String msg) {
        // Sends key_protect with the caller's code and message and an empty data field, after
        // closing all screens.
        sendCallback("key_protect", new CallBackModel(code, msg, ""));
    }

    public void notifyLoginoutExit(String code) {
        // Sends key_loginout_exit with the caller's code and a fixed exit-game message.
        sendCallback("key_loginout_exit", new CallBackModel(code, "用户退出游戏", ""));
    }

    public void notifyPayMessage(String msg) {
        // Sends code 1000 with the caller's message, the same code payCancel uses.
        sendCallback("key_pay", new CallBackModel("1000", msg, ""));
    }

    public void notifyPay(String code, String msg) {
        // Sends key_pay with both the code and the message taken from the caller.
        sendCallback("key_pay", new CallBackModel(code, msg, ""));
    }

    public void sendCallback(String key, CallBackModel callBackModel) {
        // Every stacked screen is finished before the callback fires, including this one.
        finishAllActivities();
        Bundle bundle = new Bundle();
        JSON json = new JSON();
        // The result entry holds the whole model as JSON. Its three fields are also copied under
        // data, code and message, so a receiver need not parse the JSON.
        String callbackString = json.toJson(callBackModel);
        bundle.putString("result", callbackString);
        bundle.putString("data", callBackModel.data);
        bundle.putString("code", callBackModel.code);
        bundle.putString("message", callBackModel.msg);
        CallbackManager.getInstance().getCallback().callback(key, bundle);
    }

    /**
     * Builds the same Bundle as sendCallback, but always under key_pay and with the model's own
     * code.
     */
    public void sendPayCallback(CallBackModel callBackModel) {
        finishAllActivities();
        Bundle bundle = new Bundle();
        JSON json = new JSON();
        String callbackString = json.toJson(callBackModel);
        bundle.putString("result", callbackString);
        bundle.putString("data", callBackModel.data);
        bundle.putString("code", callBackModel.code);
        bundle.putString("message", callBackModel.msg);
        CallbackManager.getInstance().getCallback().callback("key_pay", bundle);
    }

    /**
     * One static thread is shared by every instance of this class. Error reports run off the UI
     * thread, one at a time, in the order they were submitted.
     */
    public final static ExecutorService executor = Executors.newSingleThreadExecutor();

    //数据统计
    public void trackEvent(final String pageName, final String interfaceElement, final String eventName, final boolean click, final Map<String, String> data) {
        // Looks up the log service by route on each call. When click is true, trackDataClick is
        // used; otherwise trackDataPageView. The service receives eventName, interfaceElement and
        // pageName, the reverse of this method's parameter order. Any failure, including a route
        // that is missing or of the wrong type, is swallowed and the event is dropped.
        try {
            ILogService log = (ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation();
            if (click) {
                log.trackDataClick(eventName, interfaceElement, pageName, data);
            } else {
                log.trackDataPageView(eventName, interfaceElement, pageName, data);
            }
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * Static, so callers without an activity can report a payment. It catches Throwable, so even
     * an Error drops only the report.
     */
    public static void logPayResult(final String pageName, final String result, final UserInfoModel infoModel, final String code, final String msg, final String orderno, final String ordermsg, final String channelNo, final String payType, final String payMethod, final String oderId, final OrderReqModel mOrderModel, final String requestId) {
        try {
            Map<String, String> data = new HashMap<>();
            // The base entries are the fields of a new UpDataModel as given by params2BodyMap,
            // with empty values left out. logPageResult, logLoginResult and logError build the
            // same base map.
            Map<String, String> pms = CommonTools.params2BodyMap(new UpDataModel());
            for (Map.Entry<String, String> entry : pms.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    data.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            // The pageName entry is always "pay"; the pageName argument only names the log passed
            // to logData.
            data.put("pageName", "pay");
            data.put("result", result);
            data.put("uid", infoModel != null ? infoModel.uid : "");
            data.put("code", code);
            data.put("message", msg);
            data.put("originCode", orderno);
            data.put("originMsg", ordermsg);
            // The keys don't follow the parameter names: channelNo goes under payMethod, payType
            // under payment_id, payMethod under recharge_order_no and oderId under bs_trade_no.
            data.put("payMethod", channelNo);
            // A null mOrderModel throws here, and the catch below then drops the whole report.
            data.put("game_money", String.valueOf(mOrderModel.getGame_money()));
            data.put("money", String.valueOf(mOrderModel.getMoney()));
            // Falls back to product_id when out_trade_no is empty. Example: out_trade_no "" and
            // product_id "p1" store "p1".
            data.put("out_trade_no", !TextUtils.isEmpty(mOrderModel.getOut_trade_no()) ? mOrderModel.getOut_trade_no() : mOrderModel.getProduct_id());
            data.put("currency", mOrderModel.getCurrency());
            data.put("product_name", mOrderModel.getProduct_name());
            data.put("payment_id", payType);
            data.put("recharge_order_no", payMethod);
            data.put("bs_trade_no", oderId);
            data.put("request_id", requestId);
            ((ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation()).logData(pageName, data);
        } catch (Throwable e) {

        }
    }

    /**
     * The pageName entry holds algor, and pageName names the log. Only Exception is caught here,
     * unlike logPayResult.
     */
    public void logPageResult(final String pageName, final String algor, final String result, final UserInfoModel infoModel, final String code, final String msg) {
        try {
            Map<String, String> data = new HashMap<>();
            Map<String, String> pms = CommonTools.params2BodyMap(new UpDataModel());
            for (Map.Entry<String, String> entry : pms.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    data.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            data.put("pageName", algor);
            data.put("result", result);
            // A null infoModel stores an empty uid instead of failing.
            data.put("uid", infoModel != null ? infoModel.uid : "");
            data.put("code", code);
            data.put("message", msg);
            ((ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation()).logData(pageName, data);
        } catch (Exception e) {

        }
    }

    /**
     * Builds the same entries as logPageResult, plus four login fields.
     */
    public void logLoginResult(final String pageName, final String algor, final String result, final UserInfoModel infoModel, final String code, final String msg, final String logintype, final String expires, final String orginexpires, final String cache) {
        //上传打点
        try {
            Map<String, String> data = new HashMap<>();
            Map<String, String> pms = CommonTools.params2BodyMap(new UpDataModel());
            for (Map.Entry<String, String> entry : pms.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    data.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            data.put("pageName", algor);
            data.put("result", result);
            data.put("uid", infoModel != null ? infoModel.uid : "");
            data.put("code", code);
            data.put("message", msg);
            // The login type, both expiry values and the cache flag are stored as given, under
            // their own keys.
            data.put("loginType", logintype);
            data.put("expired", expires);
            data.put("originExpired", orginexpires);
            data.put("cache", cache);

            ((ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation()).logData(pageName, data);
        } catch (Exception e) {

        }
    }


    //异步上报异常及其堆栈
    public void logError(final String err, final Throwable throwable) {
        try {
            // Only the submission runs on the caller's thread. Building and sending the report
            // happens later on the shared executor, after this method has returned.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    StackTraceElement[] elements = throwable.getStackTrace();
                    StringBuilder error = new StringBuilder();
                    // Format is "exception;cause;frames;". Example: a frame
                    // com.calvalio.pay.PayActivity.onCreate becomes "pay.PayActivity.onCreate;".
                    error.append(throwable.toString()).append(';');
                    // Only the direct cause is added, not causes further down the chain.
                    if (throwable.getCause() != null) {
                        error.append(throwable.getCause().toString()).append(';');
                    }
                    for (StackTraceElement ele : elements) {
                        String cname = ele.getClassName();
                        // Frames outside com.calvalio. are left out, and the prefix is stripped
                        // from those that are kept.
                        if (cname.startsWith("com.calvalio.")) {
                            String name = ele.getMethodName();
                            error.append(cname.replace("com.calvalio.", "")).append('.').append(name).append(';');
                        }
                    }
                    Map<String, String> data = new HashMap<>();
                    Map<String, String> pms = CommonTools.params2BodyMap(new UpDataModel());
                    for (Map.Entry<String, String> entry : pms.entrySet()) {
                        if (!TextUtils.isEmpty(entry.getValue())) {
                            data.put(entry.getKey(), String.valueOf(entry.getValue()));
                        }
                    }
                    // err becomes the pageName entry, and the log itself is always named logError.
                    data.put("pageName", err);
                    data.put("errorLog", error.toString());
                    ((ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation()).logData("logError", data);
                }
            });
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * True until finish() clears it, or until onDestroy finds one of the two anti-activity screens
     * on top. While it stays true, onDestroy sends both cancel callbacks.
     */
    public boolean shouldNotifyExit = true;

    // The hooks and helpers the screens know under other names. Each hook is empty until a screen
    // fills it; onCreate calls them in the order written there.

    public int getLayoutResId() {
        // Second link in the layout-id chain that starts at getLayoutId.
        return getContentLayoutId();
    }

    /** A layout's id by name, for screens that call the static ResourceIds.getLayoutId unqualified. */
    public static int getLayoutId(Context context, String name) {
        // A static overload that doesn't clash with the instance getLayoutId(), because the
        // parameter lists differ.
        return ResourceIds.getLayoutId(context, name);
    }

    public int getContentLayoutId() {
        return getLayoutRes();
    }

    /**
     * End of the layout-id chain; 0 unless a subclass overrides this or a level above it.
     */
    public int getLayoutRes() {
        return 0;
    }

    /**
     * First of the presenter hooks; each of them is empty here.
     */
    public void initPresenter() {
    }

    public void createPresenter() {
    }

    public void attachPresenter() {
    }

    public void bindViews() {
    }

    public void findViews() {
    }

    public void initViews() {
    }

    /** The title hooks, after the views are bound: each swaps the logo or the title's icons. */
    private void initTitles() {
        // Private and called only from onCreate, after the view hooks. It runs these 20
        // overridable hooks in this order, so a later hook can change what an earlier one set.
        initTitle();
        initTitleBar();
        setupTitle();
        updateTitleBar();
        showSmallLogo();
        showSmallTitle();
        showSmallLogoTitle();
        showResetHeader();
        showSmsLayout();
        showSmsView();
        showAuthView();
        hideTitleLogo();
        hideTitleIcons();
        hideBackButton();
        showCloseButtons();
        showInitState();
        showPrompt();
        showOfflinePrompt();
        updateViewsByFrom();
        updateViewsBySource();
    }

    public void initTitle() {
    }

    public void initTitleBar() {
    }

    public void setupTitle() {
    }

    public void updateTitleBar() {
    }

    public void showSmallLogo() {
    }

    public void showSmallTitle() {
    }

    public void showSmallLogoTitle() {
    }

    public void showResetHeader() {
    }

    public void showSmsLayout() {
    }

    public void showSmsView() {
    }

    public void showAuthView() {
    }

    public void hideTitleLogo() {
    }

    public void hideTitleIcons() {
    }

    public void hideBackButton() {
    }

    public void showCloseButtons() {
    }

    public void showInitState() {
    }

    public void showPrompt() {
    }

    public void showOfflinePrompt() {
    }

    public void updateViewsByFrom() {
    }

    public void updateViewsBySource() {
    }

    /**
     * Listener hooks; all are empty here, and onCreate calls them after initListeners.
     */
    public void setListeners() {
    }

    public void bindListeners() {
    }

    public void bindClickListeners() {
    }

    public void initListener() {
    }

    public void initEvents() {
    }

    public void initialize() {
    }

    /**
     * Last hook in onCreate.
     */
    public void loadData() {
    }

    public boolean hasOwnTitle() {
        // Defaults to false; a subclass overrides it to answer true.
        return false;
    }

    public boolean isEmptyPage() {
        return false;
    }

    public boolean useDefaultConfig() {
        return false;
    }

    /**
     * Both aliases refer to the same instance as clickListener, so they share its debounce.
     */
    public DebouncedClickListener onClickListener = clickListener;

    public DebouncedClickListener mCustomClickListener = clickListener;

    /** Closes every SDK screen without a callback. */
    public void finishAll() {
        finishAllActivities();
    }

    public void finishAllPages() {
        finishAllActivities();
    }

    public void closeAllPages() {
        finishAllActivities();
    }

    public void finishLogin() {
        finishAllActivities();
    }

    public void finishLoginPages() {
        finishAllActivities();
    }

    public void dismissLogin() {
        finishAllActivities();
    }

    public void closeWindow() {
        finishAllActivities();
    }

    public void exitFlow() {
        finishAllActivities();
    }

    /**
     * Like the aliases above, these three only close all stacked screens. They send no success
     * callback themselves.
     */
    public void onAuthSuccess() {
        finishAllActivities();
    }

    public void handleLoginSuccess() {
        finishAllActivities();
    }

    public void onLoginSuccess() {
        finishAllActivities();
    }

    /** Closes this screen. */
    public void finishPage() {
        // Goes through this class's finish, so shouldNotifyExit is cleared and no cancel callback
        // follows. The five names below do the same.
        finish();
    }

    public void finishCurrent() {
        finish();
    }

    public void finishActivity() {
        finish();
    }

    public void closePage() {
        finish();
    }

    public void closeActivity() {
        finish();
    }

    public void hideSubmitAndFinish() {
        // Only finishes the screen; nothing is hidden here first.
        finish();
    }

    /** The user gave up logging in: every SDK screen closes and the game hears 6002. */
    public void closeLogin() {
        // closeAll, close and handleClose below do the same.
        loginCancel();
    }

    public void closeAll() {
        loginCancel();
    }

    public void close() {
        loginCancel();
    }

    public void handleClose() {
        loginCancel();
    }

    public void cancel() {
        // Despite the generic name, this cancels payment, not login: key_pay with code 1000.
        payCancel();
    }

    /** A payment that needs a logged-in user ends as cancelled. */
    public void handleNotLoggedIn() {
        payCancel();
    }

    /** The current account leaves: it is logged out in the store and in the requests. */
    public void clearLoginState() {
        // The only effect shown here is the UserDatabase call, which logs out every stored user,
        // not only the current one.
        UserDatabase.getInstance(this).logoutAllUsers();
    }

    public void logout() {
        // Clears the login state before closing all screens. No callback is sent to the game.
        clearLoginState();
        finishAllActivities();
    }

    public void hideKeyboard() {
        // getCurrentFocus is read twice; the second read supplies the token.
        if (getCurrentFocus() != null) {
            hideSoftInput(getCurrentFocus().getWindowToken());
        }
    }

    public void prepareExit() {
        // Only hides the keyboard; it neither closes screens nor sends a callback.
        hideKeyboard();
    }

    public void dispatchResult(String code, String msg) {
        // dispatchResult, callbackFailure and notifyResult all send key_protect.
        notifyProtect(code, msg);
    }

    public void callbackFailure(String code, String msg) {
        notifyProtect(code, msg);
    }

    public void notifyResult(String code, String msg) {
        notifyProtect(code, msg);
    }

    public void notifyCallback(String code, String msg) {
        // notifyCallback and sendResult send key_pay with the caller's code.
        notifyPay(code, msg);
    }

    public void sendResult(String code, String msg) {
        notifyPay(code, msg);
    }

    public void notifyFailure(String msg) {
        notifyPayMessage(msg);
    }

    public void showMessage(String msg) {
        // Shows nothing on screen. It closes all screens and sends key_pay with code 1000 and msg.
        notifyPayMessage(msg);
    }

    public void notifySuccess(CallBackModel callBackModel) {
        sendPayCallback(callBackModel);
    }

    public void sendCallback(CallBackModel callBackModel) {
        // This overload always sends under key_pay, unlike the two-argument sendCallback, which
        // takes the key from its caller.
        sendPayCallback(callBackModel);
    }

    public void showLoading() {
        // showLoading and the three hide aliases below map onto the dialog methods, so the null
        // and showing checks apply.
        showProgress();
    }

    public void hideLoading() {
        hideProgress();
    }

    public void dismissLoading() {
        hideProgress();
    }

    public void hideProgress2() {
        hideProgress();
    }

    public void reportEvent(String pageName, String interfaceElement, String eventName, boolean click, Map<String, String> data) {
        // The reportEvent overloads differ by argument count: five arguments go to trackEvent, six
        // to logPageResult and thirteen to logPayResult.
        trackEvent(pageName, interfaceElement, eventName, click, data);
    }

    public void trackPage(String pageName, String interfaceElement, String eventName, boolean click, Map<String, String> data) {
        trackEvent(pageName, interfaceElement, eventName, click, data);
    }

    public void track(String pageName, String interfaceElement, String eventName, boolean click, Map<String, String> data) {
        trackEvent(pageName, interfaceElement, eventName, click, data);
    }

    public void reportEvent(String pageName, String algor, String result, UserInfoModel infoModel, String code, String msg) {
        logPageResult(pageName, algor, result, infoModel, code, msg);
    }

    public void trackEvent(String pageName, String algor, String result, UserInfoModel infoModel, String code, String msg) {
        // This six-argument trackEvent overload logs a page result, not an analytics event like
        // the five-argument trackEvent.
        logPageResult(pageName, algor, result, infoModel, code, msg);
    }

    public void reportLog(String pageName, String algor, String result, UserInfoModel infoModel, String code, String msg) {
        logPageResult(pageName, algor, result, infoModel, code, msg);
    }

    public void reportLogin(String pageName, String algor, String result, UserInfoModel infoModel, String code, String msg) {
        logPageResult(pageName, algor, result, infoModel, code, msg);
    }

    public void reportLoginEvent(String pageName, String algor, String result, UserInfoModel infoModel, String code, String msg) {
        logPageResult(pageName, algor, result, infoModel, code, msg);
    }

    public void reportResult(String pageName, String algor, String result, UserInfoModel infoModel, String code, String msg) {
        logPageResult(pageName, algor, result, infoModel, code, msg);
    }

    public void reportResultEvent(String pageName, String algor, String result, UserInfoModel infoModel, String code, String msg) {
        logPageResult(pageName, algor, result, infoModel, code, msg);
    }

    public void trackResult(String pageName, String algor, String result, UserInfoModel infoModel, String code, String msg) {
        logPageResult(pageName, algor, result, infoModel, code, msg);
    }

    public void trackResultEvent(String pageName, String algor, String result, UserInfoModel infoModel, String code, String msg) {
        logPageResult(pageName, algor, result, infoModel, code, msg);
    }

    public void trackLoginEvent(String pageName, String algor, String result, UserInfoModel infoModel, String code, String msg) {
        logPageResult(pageName, algor, result, infoModel, code, msg);
    }

    public void reportWebError(String pageName, String algor, String result, UserInfoModel infoModel, String code, String msg) {
        logPageResult(pageName, algor, result, infoModel, code, msg);
    }

    public void reportWebEvent(String pageName, String algor, String result, UserInfoModel infoModel, String code, String msg) {
        logPageResult(pageName, algor, result, infoModel, code, msg);
    }

    public void reportCaptchaError(String pageName, String algor, String result, UserInfoModel infoModel, String code, String msg) {
        logPageResult(pageName, algor, result, infoModel, code, msg);
    }

    public void reportLoginEvent(String pageName, String algor, String result, UserInfoModel infoModel, String code, String msg, String logintype, String expires, String orginexpires, String cache) {
        // The ten-argument reportLoginEvent adds the login fields; the six-argument one omits
        // them.
        logLoginResult(pageName, algor, result, infoModel, code, msg, logintype, expires, orginexpires, cache);
    }

    public void reportEvent(String pageName, String result, UserInfoModel infoModel, String code, String msg, String orderno, String ordermsg, String channelNo, String payType, String payMethod, String oderId, OrderReqModel mOrderModel, String requestId) {
        logPayResult(pageName, result, infoModel, code, msg, orderno, ordermsg, channelNo, payType, payMethod, oderId, mOrderModel, requestId);
    }

    public void reportOrderEvent(String pageName, String result, UserInfoModel infoModel, String code, String msg, String orderno, String ordermsg, String channelNo, String payType, String payMethod, String oderId, OrderReqModel mOrderModel, String requestId) {
        logPayResult(pageName, result, infoModel, code, msg, orderno, ordermsg, channelNo, payType, payMethod, oderId, mOrderModel, requestId);
    }

    public static void reportLog(String pageName, String result, UserInfoModel infoModel, String code, String msg, String orderno, String ordermsg, String channelNo, String payType, String payMethod, String oderId, OrderReqModel mOrderModel, String requestId) {
        // Static, unlike the six-argument reportLog, and logs a payment result.
        logPayResult(pageName, result, infoModel, code, msg, orderno, ordermsg, channelNo, payType, payMethod, oderId, mOrderModel, requestId);
    }

    public void reportError(String err, Throwable throwable) {
        // reportError and reportException both queue the report on the shared executor.
        logError(err, throwable);
    }

    public void reportException(String err, Throwable throwable) {
        logError(err, throwable);
    }
}
