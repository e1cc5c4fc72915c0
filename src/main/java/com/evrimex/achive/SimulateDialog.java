/*
 * Builds, entirely in code, a demo dialog whose buttons act according to a type code covering
 * login, role data notices, pay, exit checks, account switching, logout, customer service and
 * forum. The constructor stores the texts and the type and calls initView. initView stacks a title
 * bar, scrolling content, a divider and a button row, then sizes the window to three quarters of
 * the screen. positive() and negative() dispatch on mType. On the login paths, the SimulateUtils
 * callback uses setContent and showHint to turn the same dialog into a TYPE_HINT acknowledgement,
 * whose positive button then only dismisses. dismiss clears the activity reference that
 * setContent, showHint and showFloatView check before use.
 */
package com.evrimex.achive;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrimex.integrate.api.SDKBLGM;
import com.evrimex.integrate.bean.PayParams;
import com.evrimex.integrate.callback.GameNewPayCallBack;
import com.evrimex.integrate.helper.SDKHelper;
import com.evrimex.integrate.util.LifecycleCallbacks;

/**
 * SDK演示界面
 */

public class SimulateDialog extends Dialog implements View.OnClickListener {

    /**
     * Type codes selecting button behaviour in positive() and negative(); they must stay distinct
     * because each one is a switch case label. TYPE_HINT is also assigned at runtime by showHint.
     */
    public final static int TYPE_LOGIN = 0;//登录
    public final static int TYPE_SET_DATA_BY_ENTER = 1;//进入游戏上传登录数据
    public final static int TYPE_SET_DATA_BY_CREATE = 2;//创建角色上传登录数据
    public final static int TYPE_SET_DATA_BY_LEVELUP = 3;//角色升级上传登录数据
    public final static int TYPE_SET_DATA_BY_EXIT = 4;//角色退出游戏上传登录数据
    public final static int TYPE_PAY = 5;//支付
    public final static int TYPE_HINT = 6;//提示
    public final static int TYPE_CHECK = 7;//检查游戏退出时
    public final static int TYPE_EXIT_APP = 8;//退出游戏
    public final static int TYPE_SWITCH = 9;//多账号测试登录
    public final static int TYPE_CHECK_SWITCH = 11;//检查SDK登录时（退出登录或切换账号)
    public final static int TYPE_CUSTOMER_SERVICE = 10;//客服
    public final static int TYPE_LOGOUT = 12;//账号退出登录
    public final static int TYPE_FORUM = 13;//论坛

    private TextView mTitleTv;//标题
    private TextView mPositiveTv;//确定按钮
    private TextView mNegativeTv;//取消按钮
    private TextView mContentTv;//提示内容
    /**
     * Both the vertical line and mNegativeTv stay null when negativeStr is empty, which is why
     * showHint null-checks them.
     */
    private View mVLine;

    private Activity mContext;
    private String contentStr;
    private String titleStr;
    private String positiveStr;
    private String negativeStr;
    /**
     * Chooses what the buttons do; it can change after construction through setType or showHint.
     */
    private int mType;
    /**
     * Read only in the TYPE_PAY branches, so setPayParams has to be called before the user presses
     * a button on a pay dialog.
     */
    private PayParams mPayParams;
    private GameNewPayCallBack mPayCallBack;

    public SimulateDialog(Activity context, int type, String titleStr, String contentStr, String positiveStr, String negativeStr) {
        super(context);
        this.titleStr = titleStr;
        this.contentStr = contentStr;
        this.positiveStr = positiveStr;
        this.negativeStr = negativeStr;
        this.mContext = context;
        this.mType = type;
        initView();

    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout rootLl = new LinearLayout(mContext);
        rootLl.setBackgroundColor(Color.WHITE);
        rootLl.setOrientation(LinearLayout.VERTICAL);

        //标题
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(-1, -1);
        titleLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // 48 dp converted to pixels and truncated; at density 3 this gives (int)144.5 = 144 px.
        titleLp.height = (int) dip2px(48);
        mTitleTv = new TextView(mContext);
        mTitleTv.setText(titleStr);
        // The size is given in raw pixels because dip2px has already converted from dp; a dp or sp
        // unit here would scale the value a second time.
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(18));
        mTitleTv.setGravity(Gravity.CENTER);
        mTitleTv.setTextColor(Color.WHITE);
        mTitleTv.setBackgroundColor(Color.parseColor("#819FF7"));
        mTitleTv.setLayoutParams(titleLp);

        //内容
        ScrollView contentSv = new ScrollView(mContext);
        LinearLayout.LayoutParams contentSvLp = new LinearLayout.LayoutParams(-1, -1);
        contentSvLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // A height of 0 with weight 1 gives the scroll view whatever space the title, divider and
        // buttons leave, so long text scrolls instead of pushing the buttons off screen.
        contentSvLp.height = 0;
        contentSvLp.weight = 1;
        // Padding is in raw pixels and is not converted from dp.
        contentSv.setPadding(20, 20, 20, 20);
        contentSv.setLayoutParams(contentSvLp);

        mContentTv = new TextView(mContext);
        LinearLayout.LayoutParams contentTvLp = new LinearLayout.LayoutParams(-1, -1);
        contentTvLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        contentTvLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mContentTv.setText(this.contentStr);
        mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(14));
        mContentTv.setLineSpacing(1.2f, 1.2f);
        mContentTv.setTextColor(Color.BLACK);
        mContentTv.setLayoutParams(contentTvLp);

        contentSv.addView(mContentTv);

        //按钮
        LinearLayout buttonLl = new LinearLayout(mContext);
        buttonLl.setOrientation(LinearLayout.HORIZONTAL);
        buttonLl.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(-1, -1);
        buttonLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        buttonLp.height = (int) dip2px(48);
        buttonLp.gravity = Gravity.CENTER_VERTICAL;
        buttonLl.setLayoutParams(buttonLp);

        LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(-1, -1);
        // Width 0 with weight 1 makes the buttons split the row equally; this same params object
        // is also given to the negative button.
        btnLp.width = 0;
        btnLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        btnLp.weight = 1;
        mPositiveTv = new TextView(mContext);
        mPositiveTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(20));
        mPositiveTv.setClickable(true);
        mPositiveTv.setText(positiveStr);
        mPositiveTv.setGravity(Gravity.CENTER);
        mPositiveTv.setTextColor(Color.parseColor("#00CCFF"));
        mPositiveTv.setLayoutParams(btnLp);
        mPositiveTv.setOnClickListener(this);

        buttonLl.addView(mPositiveTv);

        // Without negative text, only the positive button is added, and it fills the whole row.
        if (!TextUtils.isEmpty(negativeStr)) {
            mNegativeTv = new TextView(mContext);
            mNegativeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(20));
            mNegativeTv.setText(negativeStr);
            mNegativeTv.setClickable(true);
            mNegativeTv.setGravity(Gravity.CENTER);
            mNegativeTv.setTextColor(Color.parseColor("#00CCFF"));
            mNegativeTv.setLayoutParams(btnLp);
            mNegativeTv.setOnClickListener(this);


            mVLine = new View(mContext);
            LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(-1, -1);
            // The vertical divider is 1 px wide and inset 8 px at the top and bottom.
            lineLp.width = 1;
            lineLp.topMargin = 8;
            lineLp.bottomMargin = 8;
            lineLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVLine.setBackgroundColor(Color.parseColor("#aaaaaa"));
            mVLine.setLayoutParams(lineLp);
            buttonLl.addView(mVLine);

            buttonLl.addView(mNegativeTv);
        }
        View separateLineLp = new View(mContext);
        LinearLayout.LayoutParams separateLineLpLp = new LinearLayout.LayoutParams(-1, -1);
        separateLineLpLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        separateLineLpLp.leftMargin = 30;
        separateLineLpLp.rightMargin = 30;
        separateLineLpLp.height = 1;
        separateLineLp.setBackgroundColor(Color.parseColor("#aaaaaa"));
        separateLineLp.setLayoutParams(separateLineLpLp);


        // The order in which children are added sets their top-to-bottom order.
        rootLl.addView(mTitleTv);
        rootLl.addView(contentSv);
        rootLl.addView(separateLineLp);
        rootLl.addView(buttonLl);

        setContentView(rootLl);


        Window dialogWindow = getWindow();
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics d = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(d);
        int width = d.widthPixels;
        int height = d.heightPixels;

        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Integer division happens before the multiply; a width of 1080 gives 270 * 3 = 810, and
        // so does 1081, so up to 3 px can be lost.
        p.width = width / 4 * 3;
        p.height = height / 4 * 3;
        dialogWindow.setAttributes(p);
    }

    /**
     * Runs the update on the UI thread so SimulateUtils callbacks may call it from any thread; it
     * does nothing after dismiss has cleared mContext.
     */
    public void setContent(final String content) {
        final Activity activity = mContext;
        if (mContentTv == null || activity == null) {
            return;
        }
        activity.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                mContentTv.setText(content);
            }
        });
    }

    public void showHint() {
        final Activity activity = mContext;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                // Setting mType inside the runnable means the next positive press takes the
                // TYPE_HINT branch and only dismisses.
                mType = TYPE_HINT;
                mPositiveTv.setText("知道了");
                // 取消按钮和分隔线只在有取消文字时创建
                if (mNegativeTv != null) {
                    mNegativeTv.setVisibility(View.GONE);
                }
                if (mVLine != null) {
                    mVLine.setVisibility(View.GONE);
                }
            }
        });
    }

    public void setType(int type) {
        this.mType = type;
    }

    /**
     * Same density conversion as in the title and button sizing; the +0.5 offset is kept in the
     * float result.
     */
    public static float dip2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return dpValue * scale + 0.5f;
    }

    @Override
    public void onClick(View v) {
        // When there is no negative button, mNegativeTv is null and can never equal a clicked
        // view.
        if (v == mPositiveTv) {
            positive();
        } else if (v == mNegativeTv) {
            negative();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mContext = null;
    }

    public void setPayParams(PayParams payParams, GameNewPayCallBack callBack) {
        mPayParams = payParams;
        mPayCallBack = callBack;
    }

    private void positive() {
        // Every declared type has a case. The login and switch cases leave the dialog open to show
        // the result; the other cases dismiss it or end the app.
        switch (mType) {
            case TYPE_LOGIN:
                SimulateUtils.getInstance().login(mContext, "test2008", new SimulateUtils.SimulateUtilsCallBack() {
                    @Override
                    public void onSuccess(String content) {
                        setContent("登录成功！以下是登录信息\n\n" + content);
                        showHint();
                        showFloatView();
                    }

                    @Override
                    public void onFail(String content) {
                        setContent("登录失败！以下是失败信息\n\n" + content);
                        SDKHelper.loginFail();
                        showHint();
                    }
                });
                break;
            case TYPE_HINT:
            case TYPE_SET_DATA_BY_CREATE:
            case TYPE_SET_DATA_BY_ENTER:
            case TYPE_SET_DATA_BY_LEVELUP:
            case TYPE_SET_DATA_BY_EXIT:
            case TYPE_CUSTOMER_SERVICE:
            case TYPE_FORUM:
                dismiss();
                break;
            case TYPE_CHECK:
                // The exit confirmation is created with mContext before dismiss() clears that
                // field, so this order matters.
                SimulateDialog simulateDialog = new SimulateDialog(mContext, TYPE_EXIT_APP, "提示", "是否退出游戏？", "是的", "再玩玩");
                simulateDialog.show();
                dismiss();
                break;
            case TYPE_EXIT_APP:
                // Finishes the tracked activities first, then ends the process.
                LifecycleCallbacks.getInstance().closeAllActivity();
                System.exit(0);
                break;
            case TYPE_PAY:
                // mContext and the pay data are handed over before dismiss() nulls the activity
                // reference.
                SDKBLGM.getInstance().startPay(mContext, mPayParams, mPayCallBack);
                dismiss();
                break;
            case TYPE_SWITCH:
                // Same flow as TYPE_LOGIN but with a different account string, and no float view
                // is added on success.
                SimulateUtils.getInstance().login(mContext, "test2018", new SimulateUtils.SimulateUtilsCallBack() {
                    @Override
                    public void onSuccess(String content) {
                        setContent("登录成功！以下是登录信息\n\n" + content);
                        showHint();
                    }

                    @Override
                    public void onFail(String content) {
                        setContent("登录失败！以下是失败信息\n\n" + content);
                        SDKHelper.loginFail();
                        showHint();
                    }
                });
                break;
            case TYPE_CHECK_SWITCH:
                SDKHelper.doSwitch();
                dismiss();
                break;
            case TYPE_LOGOUT:
                SDKHelper.onLogout();
                dismiss();
                break;
        }
    }

    private void negative() {
        // Only login and pay report anything on cancel; every type then dismisses.
        switch (mType) {
            case TYPE_LOGIN:
                SDKHelper.loginFail();
                break;
            case TYPE_PAY:
                mPayCallBack.payCancel();
                break;
        }
        dismiss();
    }

    private void showFloatView() {
        try {
            // The view is added on the UI thread, and only while the FloatView instance has no
            // parent, so repeated logins do not try to attach it twice.
            if (mContext != null && mContext instanceof Activity) {
                mContext.runOnUiThread( new Runnable() {
                    @Override
                    public void run(){
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        if (FloatView.getInstance(mContext).getParent() == null) {
                            mContext.addContentView(FloatView.getInstance(mContext), layoutParams);
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }

}
