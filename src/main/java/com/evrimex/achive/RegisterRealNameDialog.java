/*
 * Shows a real-name verification dialog that collects a name and an ID number, checks them locally
 * and passes them to UserManager.registerRealName, dismissing itself only when that call reports
 * completion. Submissions are throttled two ways: a per-day counter kept in the "TAN"
 * SharedPreferences as a "date_count" string, read by canCommit and bumped by addRecord, and a
 * 10-second gap tracked in mLastCommitTime. The close button reports a cancellation through
 * SDKHelper.registerRealNameFail before dismissing. The content view is built during construction,
 * before the window is sized from the current screen width.
 */
package com.evrimex.achive;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.evrimex.integrate.api.UserManager;
import com.evrimex.integrate.auth.SignUtil;
import com.evrimex.integrate.auth.UserAuthUtils;
import com.evrimex.integrate.helper.SDKHelper;
import com.evrimex.integrate.util.DateUtil;
import com.evrimex.integrate.util.ResourceUtil;

/**
 * 实名注册界面
 */

public class RegisterRealNameDialog extends Dialog implements View.OnClickListener {

    /**
     * Fractions of the screen width used for the dialog window; for example, a portrait screen
     * 1080 px wide gives (int)(1080 * 0.95) = 1026 px.
     */
    private static final double LANDSCAPE_SCREEN_SIZE = 0.6;
    private static final double PORTRAIT_SCREEN_SIZE = 0.95;

    /**
     * Host activity, set to null in dismiss; showToast skips the toast once it is null.
     */
    private Activity mContext;
    private ImageButton btnClose;
    private EditText etNameEditText;
    private EditText etIdCardNum;
    private Button btnSureButton;

    /**
     * Time in milliseconds of the last submission that passed every check; it starts at 0, so the
     * first submit is not held back by the 10-second gap.
     */
    private long mLastCommitTime;


    public RegisterRealNameDialog(Activity context) {
        super(context);
        mContext = context;
        // CreateView is evaluated first, so its requestWindowFeature call happens before
        // setContentView, as Android requires.
        setContentView(CreateView());

        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        boolean isLandScreen = UserAuthUtils.isScreenLandscape(mContext);
        // Height is MATCH_PARENT in both branches; only the width depends on orientation.
        if (isLandScreen) {
            getWindow().setLayout((int) (dm.widthPixels * LANDSCAPE_SCREEN_SIZE), ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            getWindow().setLayout((int) (dm.widthPixels * PORTRAIT_SCREEN_SIZE), ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by identity against the two views CreateView wired to this listener.
        if (v == btnSureButton) {
            positive();
        }
        if (v == btnClose) {
            SDKHelper.registerRealNameFail(-1, "取消认证");
            negative();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // After this the activity reference is gone, so later toasts from this dialog are silently
        // skipped.
        mContext = null;
    }

    /**
     * 是否可以提交(次数判断)
     */
    private boolean canCommit() {
        // Allows a submit when there is no record, when the record has fewer than two "_" parts,
        // when its date is not today, or when today's count is below 10; e.g. a count of 9 passes
        // and a count of 10 blocks.
        boolean ret = false;
        SharedPreferences sp = mContext.getSharedPreferences("TAN", Context.MODE_PRIVATE);
        String realNameCount = sp.getString("realNameCount", "");
        if (TextUtils.isEmpty(realNameCount)) {
            ret = true;
        } else {
            String[] split = realNameCount.split("_");
            if (split.length < 2) {
                ret = true;
            } else {
                if (!DateUtil.getDefaultTimeStringFormat("yyyy-MM-dd").equals(split[0])) {
                    ret = true;
                } else {
                    if (Integer.parseInt(split[1]) < 10) {//认证次数限制
                        ret = true;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 提交完成回调
     */
    public interface onCommitFinish {
        void onFinish();
    }
    /**
     * 提交
     */
    private void positive() {
        // Checks run in this order: empty name, empty ID, ID format, daily limit, 10-second gap.
        // Only after all of them pass are the time and the daily count updated, so rejected
        // attempts use up neither limit.
        String name = etNameEditText.getText().toString().trim();
        String idNum = etIdCardNum.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast(mContext, "请输入真实姓名！");
            return;
        }
        if (TextUtils.isEmpty(idNum)) {
            showToast(mContext, "请输入身份证号！");
            return;
        }
        if (!SignUtil.isIDNumber(idNum)) {
            showToast(mContext, "请检查输入的身份证号是否正确！");
            return;
        }
        if (!canCommit()) {
            showToast(mContext, "今日认证次数已达十次，请明天再试！");
            return;
        }
        long currentTime = System.currentTimeMillis();
        // Times are in milliseconds, so a second submit within 10 seconds of the last accepted one
        // is refused.
        if (currentTime - mLastCommitTime < 10 * 1000) {
            showToast(mContext, "请求过于频繁，请稍后提交！");
            return;
        }
        // Recorded before the request is sent, so the attempt counts toward both limits whatever
        // registerRealName later reports.
        mLastCommitTime = currentTime;
        addRecord();
        UserManager.getInstance().registerRealName(mContext, name, idNum, new onCommitFinish() {
            @Override
            public void onFinish() {
                RegisterRealNameDialog.this.dismiss();
            }
        });
    }

    private void negative() {
        RegisterRealNameDialog.this.dismiss();
    }

    /**
     * Layout and view IDs are looked up by name through ResourceUtil; both buttons use this dialog
     * as their click listener.
     */
    public View CreateView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View contentView = View.inflate(mContext, ResourceUtil.getLayoutId(mContext, "blgm_auth_layout"), null);
        etNameEditText = contentView.findViewById(ResourceUtil.getId(mContext, "et_name"));
        etIdCardNum = contentView.findViewById(ResourceUtil.getId(mContext, "et_id_card_num"));
        btnSureButton = contentView.findViewById(ResourceUtil.getId(mContext, "btn_sure"));
        btnSureButton.setOnClickListener(this);
        btnClose = contentView.findViewById(ResourceUtil.getId(mContext, "blgm_auth_btn_close"));
        btnClose.setOnClickListener(this);

        return contentView;
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel; at density 2.75, 10 dp gives
     * 27.5 + 0.5 = 28.
     */
    public static int dip2px(int dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The float variant keeps the +0.5 offset without truncating, so its result is half a pixel
     * above the exact product.
     */
    public static float dip2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return dpValue * scale + 0.5f;
    }

    /**
     * toast
     *
     * @param context
     * @param content
     */
    private void showToast(final Activity context, final String content) {
        // Posting to the activity's UI thread lets this be called from any thread.
        if (context != null) {
            context.runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 添加认证记录
     */
    private void addRecord() {
        // Keeps the record as "yyyy-MM-dd_count": an empty record or one from another day becomes
        // today_1, and a record from today has its count raised by one, e.g. today_3 becomes
        // today_4. apply updates the in-memory preferences at once, so the next canCommit sees the
        // new count.
        SharedPreferences sp = mContext.getSharedPreferences("TAN", Context.MODE_PRIVATE);
        String realNameCount = sp.getString("realNameCount", "");
        SharedPreferences.Editor edit = sp.edit();
        if (TextUtils.isEmpty(realNameCount)) {//空 ---> yyyy-MM-dd_1
            edit.putString("realNameCount", DateUtil.getDefaultTimeStringFormat("yyyy-MM-dd") + "_" + 1);
        } else {//有记录 ---> yyyy-MM-dd_次数
            String[] split = realNameCount.split("_");
            if (DateUtil.getDefaultTimeStringFormat("yyyy-MM-dd").equals(split[0])) {//日期保持一致
                int temp = Integer.parseInt(split[1]);
                temp++;
                edit.putString("realNameCount", DateUtil.getDefaultTimeStringFormat("yyyy-MM-dd") + "_" + temp);
            } else {//其他时间
                edit.putString("realNameCount", DateUtil.getDefaultTimeStringFormat("yyyy-MM-dd") + "_" + 1);
            }
        }
        edit.apply();
    }
}
