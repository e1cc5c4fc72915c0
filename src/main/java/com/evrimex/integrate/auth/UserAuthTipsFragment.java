/*
 * Shows the anti-addiction notice as a dialog whose buttons depend on a mode and a checked flag.
 * The static entry points pack the message, mode and flag into the fragment's arguments, and
 * onCreate reads them back into fields. onCreateView inflates the layout by resource name, then
 * hides or relabels the buttons per mode. onStart sizes the window to a share of the screen width.
 * Each button listener routes to a UserAuthManage action chosen by the mode and the flag, then
 * dismisses the dialog.
 */
package com.evrimex.integrate.auth;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evrimex.integrate.util.ResourceUtil;

/**
 * 防沉迷提示弹框
 */
public class UserAuthTipsFragment extends DialogFragment {
	/**
	 * Argument keys. show writes these and onCreate reads them, so the two must stay in step.
	 */
	private static final String KEY_MSG = "key_msg";
	private static final String KEY_MODE = "key_mode";
	private static final String KEY_CHECKED = "key_checked";
	
	/**
	 * Dialog modes. MODE_PRE_OFFLINE has no case in checkListener, so its check button only
	 * dismisses the dialog.
	 */
	public static final int MODE_FORCE_OFFLINE = 0;
	public static final int MODE_NOT_CHECK = 1;
	public static final int MODE_TIPS = 2;
	public static final int MODE_PRE_OFFLINE = 3;
	
	
	/**
	 * Dialog width as a fraction of screen width. For example, a 1080 px wide portrait screen
	 * gives 1080 * 0.8 = 864 px.
	 */
	private static final double PORTRAIT_SCREEN_SIZE = 0.8;
	private static final double LANDSCAPE_SCREEN_SIZE = 0.6;
	
	/**
	 * Read from the arguments and defaults to true. In force-offline mode it decides which buttons
	 * show and what the check button does.
	 */
	private boolean mChecked;
	private int mMode;
	private String msg;
	
	View.OnClickListener checkListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			switch (mMode) {
			case MODE_FORCE_OFFLINE:
				// When checked, the check button logs out. When not checked, it passes msg on,
				// except when the user is not logged in and the message lacks the repeat-guest
				// phrase; then it passes null.
				if (mChecked) {
					UserAuthManage.logout();
				} else {
					if (!msg.contains("不得重复体验游客")) {
						if (UserAuthManage.isLogin()) {
							UserAuthManage.showBlgmOrChannels(getActivity(), msg);
						}else {
							UserAuthManage.showBlgmOrChannels(getActivity(), null);
						}
					} else {
						UserAuthManage.showBlgmOrChannels(getActivity(), msg);
					}
				}
				break;
			case MODE_NOT_CHECK:
				UserAuthManage.showBlgmOrChannels(getActivity(), msg);
				break;
			case MODE_TIPS:
				{
					UserAuthManage.involkLogin(getActivity());
					UserAuthManage.startTimer(getActivity());
				}
				break;
			}
			
			// Runs for every mode, including modes with no case above.
			dismiss();
		}
	};
	/**
	 * The cancel button stays visible only in MODE_NOT_CHECK and in force-offline mode with
	 * mChecked false.
	 */
	View.OnClickListener cancelListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			if (!mChecked) {
				if (!msg.contains("不得重复体验游客")) {
					// 游客点下线
					if (UserAuthManage.mIsPay) {
						dismiss();
					} else {
						UserAuthManage.logout();
					}
				} else { // 游客重置信息, 重新登录
					UserAuthManage.involkLogin(getActivity());
				}
			} else {
				// 已经认证用户重置信息
				UserAuthManage.involkLogin(getActivity());
				UserAuthManage.startTimer(getActivity());
			}
			dismiss();
		}
	};
	
	/**
	 * 防沉迷提示弹框, 默认为已验证
	 */
	public static void forUserTipsFragment(Activity activity, String msg, int mode) {
		// Treats the user as checked, which in force-offline mode hides the cancel button.
		show(activity, msg, mode, true);
	}
	
	/**
	 * 弹框
	 */
	public static void forUserTipsFragment(Activity activity, String msg, int mode, boolean isCheck) {
		show(activity, msg, mode, isCheck);
	}

	/**
	 * The values go into the arguments bundle so that onCreate can read them back after the
	 * fragment is recreated. commitAllowingStateLoss lets this run even after the activity has
	 * saved its state.
	 */
	private static void show(Activity activity, String msg, int mode, boolean isCheck) {
		Bundle b = new Bundle();
		b.putString(KEY_MSG, msg);
		b.putInt(KEY_MODE, mode);
		b.putBoolean(KEY_CHECKED, isCheck);
		UserAuthTipsFragment f = new UserAuthTipsFragment();
		f.setArguments(b);
		activity.getFragmentManager().beginTransaction().add(f, "").commitAllowingStateLoss();
	}

		
	
	
	@Override
	public void onStart() {
		super.onStart();
		
		// getDialog can return null, so the layout is only set when a dialog exists. The height
		// always fills the screen.
		Dialog d = getDialog();
		if (d != null) {
			DisplayMetrics outMetrics = new DisplayMetrics();  
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
			if (UserAuthUtils.isScreenLandscape(getActivity())) {
				d.getWindow().setLayout((int)(outMetrics.widthPixels * LANDSCAPE_SCREEN_SIZE), LayoutParams.MATCH_PARENT);
			}else {
				d.getWindow().setLayout((int)(outMetrics.widthPixels * PORTRAIT_SCREEN_SIZE), LayoutParams.MATCH_PARENT);
			}
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults are an empty message, MODE_NOT_CHECK and checked. Bundle.getString with a
		// default also returns "" when null was stored, so the msg.contains calls never see null.
		msg = getArguments().getString(KEY_MSG, "");
		mMode = getArguments().getInt(KEY_MODE, MODE_NOT_CHECK);
		mChecked = getArguments().getBoolean(KEY_CHECKED, true);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Removes the title bar and makes the window background transparent so that only the
		// inflated layout is seen.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		View view = inflater.inflate(
				ResourceUtil.getLayoutId(getActivity(), "blgm_auth_tips"), container);
		// View ids are looked up by name at runtime through ResourceUtil rather than through R
		// constants.
		TextView message = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "tv_msg"));
		Button check = (Button) view.findViewById(ResourceUtil.getId(getActivity(), "btn_check"));
		check.setOnClickListener(checkListener);
		Button cancel = (Button) view.findViewById(ResourceUtil.getId(getActivity(), "btn_cancel"));
		cancel.setOnClickListener(cancelListener);
		
		message.setText(msg);
		
		// MODE_NOT_CHECK falls through with both buttons and their layout labels unchanged.
		switch (mMode) {
		case MODE_TIPS:
		case MODE_PRE_OFFLINE:
			cancel.setVisibility(View.GONE);
			check.setText("好的");
			break;
		case MODE_FORCE_OFFLINE:
			if (mChecked) {
				cancel.setVisibility(View.GONE);
				check.setText("下线");
			} else {
				cancel.setText("下线");
			}
			// Force-offline cannot be dismissed by back or by an outside touch. The timer is
			// stopped and submitted each time the view is built.
			setCancelable(false);
			UserAuthManage.cancelTimerAndSubmit(false);
			break;
		}
		
		return view;
	}
	


}
