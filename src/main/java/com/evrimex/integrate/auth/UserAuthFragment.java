/*
 * Shows a dialog, which cannot be cancelled, where the player enters a name and ID number. Confirm
 * sends both through AuthRequest.checkIdCard. On success the login-time check runs again through
 * UserAuthManage.reAuth and the dialog closes; on failure the message is toasted and the dialog
 * stays open. Close shows a tips dialog with the message the dialog was opened with or, when there
 * is none, hands the login decision to UserAuthManage.involkLogin.
 */
package com.evrimex.integrate.auth;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.evrimex.integrate.auth.http.AuthRequest;
import com.evrimex.integrate.auth.http.HttpResult;
import com.evrimex.integrate.util.LogUtil;
import com.evrimex.integrate.util.ResourceUtil;

public class UserAuthFragment extends DialogFragment {

    /**
     * 实名认证弹出框屏幕比例常量，满屏比例
     */
    private static final double PORTRAIT_SCREEN_SIZE = 0.95;// 竖屏的时候占屏幕的95%

    /**
     * 实名认证弹出框屏幕比例常量，满屏比例
     */
    private static final double LANDSCAPE_SCREEN_SIZE = 0.6;// 横屏的时候占屏幕的60%

    private EditText etNameEditText; // 玩家姓名
    private EditText etIdCardNum; // 玩家身份证号码
    private Button btnSureButton;
    private String mBackMsg;

    /**
     * One listener serves both buttons: the close button is matched by its resource id, and any
     * other click is treated as confirm.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == ResourceUtil.getId(getActivity(), "blgm_auth_btn_close")) {
                if (!TextUtils.isEmpty(mBackMsg)) {
                    // A message containing 禁止消费 selects tip mode 1 and any other message selects
                    // mode 0; both calls pass false as the last argument.
                    if (mBackMsg.contains("禁止消费")) {
                        UserAuthTipsFragment.forUserTipsFragment(getActivity(), mBackMsg, 1, false);
                    } else {
                        UserAuthTipsFragment.forUserTipsFragment(getActivity(), mBackMsg, 0, false);
                    }
                } else {
                    // With no message the decision falls to involkLogin, which returns early
                    // during payment or when no user is logged in.
                    UserAuthManage.involkLogin(getActivity());
                }
                dismiss();
            } else {
                // Any exception from checkIdCard is printed and swallowed, and the dialog stays
                // open.
                try {
                    checkIdCard();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public UserAuthFragment() {
        super();
    }

    public static void forUserAuthFragment(Activity activity) {
        show(activity, null);
    }

    public static void forUserAuthFragment(Activity activity, String msg) {
        show(activity, msg);
    }

    private static void show(Activity activity, String msg) {
        FragmentManager manager = activity.getFragmentManager();
        UserAuthFragment userAuthFragment = new UserAuthFragment();
        userAuthFragment.setBackMsg(msg);
        //点击外部不能关闭
        userAuthFragment.setCancelable(false);
        // The fragment is added with an empty tag and without addToBackStack;
        // commitAllowingStateLoss lets it show even after the activity has saved its state.
        manager.beginTransaction().add(userAuthFragment, "").commitAllowingStateLoss();
    }


    public String getBackMsg() {
        return mBackMsg;
    }

    public void setBackMsg(String mBackMsg) {
        this.mBackMsg = mBackMsg;
    }

    @Override
    public void onStart() {
        super.onStart();
        // safety check
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Width example: a 1080-pixel-wide portrait screen gives 1080 × 0.95 = 1026 pixels,
            // and a 2340-pixel landscape screen gives 2340 × 0.6 = 1404; the height always fills
            // the parent.
            DisplayMetrics display = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(display);
            // 判断当前屏幕是否横屏
            if (UserAuthUtils.isScreenLandscape(getActivity())) {
                dialog.getWindow().setLayout((int) (display.widthPixels * LANDSCAPE_SCREEN_SIZE), ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                dialog.getWindow().setLayout((int) (display.widthPixels * PORTRAIT_SCREEN_SIZE), ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title must be removed before the view is returned, and the transparent background
        // lets the inflated layout's own shape show through.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Layout and view ids are looked up by name at runtime through ResourceUtil, so resources
        // with these names must be present in the app.
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "blgm_auth_layout"), container);

        etNameEditText = (EditText) view.findViewById(ResourceUtil.getId(getActivity(), "et_name"));
        etNameEditText.setHintTextColor(Color.WHITE);

        etIdCardNum = (EditText) view.findViewById(ResourceUtil.getId(getActivity(), "et_id_card_num"));
        etIdCardNum.setHintTextColor(Color.WHITE);

        btnSureButton = (Button) view.findViewById(ResourceUtil.getId(getActivity(), "btn_sure"));
        btnSureButton.setOnClickListener(onClickListener);

        ImageButton btnImg = (ImageButton) view.findViewById(ResourceUtil.getId(getActivity(), "blgm_auth_btn_close"));
        btnImg.setOnClickListener(onClickListener);

        return view;
    }

    /**
     * 检查实名信息
     *
     * @throws Exception
     */
    private void checkIdCard() throws Exception {
        // 防抖
        btnSureButton.setClickable(false);

        // The field text is sent as typed, with no trimming or checks here.
        AuthRequest.checkIdCard(etNameEditText.getEditableText().toString(),
                etIdCardNum.getEditableText().toString(),
                new AuthRequest.AuthRequestListener() {
                    @Override
                    public void onSuccess(HttpResult result) {
                        // Clickable is restored on both outcomes so the player can try again.
                        btnSureButton.setClickable(true);
                        // UserAuthManage.getUid returns an empty string rather than null when no
                        // user has been set.
                        UserAuthManage.reAuth(getActivity(), UserAuthManage.getUid());
                        dismiss();
                    }

                    @Override
                    public void onFailed(String msg) {
                        btnSureButton.setClickable(true);
                        toast(msg);
                        LogUtil.e(msg);
                    }
                });
    }

    private void toast(final String msg) {
        // Returns quietly once the fragment is detached; posting to the UI thread makes the toast
        // work from whatever thread calls this.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
