/*
 * Lists the requested manifest permissions that have an explanation in PERMISSIONS_EXPLAIN,
 * numbered and without repeated text, and shows the list in a non-cancelable dialog. Confirming
 * runs SDKBLGM.initSDK with the callback given. When the list is empty, the constructor runs init
 * at once and never builds the view. AgreementPromptDialog creates this dialog after the user
 * accepts its terms.
 */
package com.evrimex.achive;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrimex.integrate.api.SDKBLGM;
import com.evrimex.integrate.callback.GameInitCallBack;
import com.evrimex.integrate.util.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>
 * 权限授权提示确认窗
 */
public class PermissionPromptDialog extends Dialog {

    private GameInitCallBack mInitCallBack;

    /**
     * Maps permission names to explanation text; several permissions share the same text, and
     * initContent shows each text once.
     */
    public static HashMap<String, String> PERMISSIONS_EXPLAIN;

    static {
        PERMISSIONS_EXPLAIN = new HashMap<>();
        PERMISSIONS_EXPLAIN.put("android.permission.INTERNET", "访问网络连接及获取网络状态，可能产生GPRS流量");
        PERMISSIONS_EXPLAIN.put("android.permission.READ_PHONE_STATE", "获取电话与设备信息，用于识别设备并保证网络畅通");
        PERMISSIONS_EXPLAIN.put("android.permission.ACCESS_WIFI_STATE", "获取WiFi及网络信息状态，在更新游戏时判断，避免非法使用用户流量下载");
        PERMISSIONS_EXPLAIN.put("android.permission.READ_EXTERNAL_STORAGE", "读取或写入外部存储器功能，用于存取游戏本地数据");
        PERMISSIONS_EXPLAIN.put("android.permission.WRITE_EXTERNAL_STORAGE", "读取或写入外部存储器功能，用于存取游戏本地数据");
        PERMISSIONS_EXPLAIN.put("android.permission.ACCESS_COARSE_LOCATION", "访问位置信息，用于游戏好友的交流和互动");
        PERMISSIONS_EXPLAIN.put("android.permission.ACCESS_FINE_LOCATION", "访问位置信息，用于游戏好友的交流和互动");
        PERMISSIONS_EXPLAIN.put("android.permission.ACCESS_MEDIA_LOCATION", "访问位置信息，用于游戏好友的交流和互动");
        PERMISSIONS_EXPLAIN.put("android.permission.RECORD_AUDIO", "使用麦克风，用于游戏内语音交流等服务");
    }

    /**
     * 提示
     */
    private TextView mContentTv;

    // 确认按钮
    private TextView mConfirmTv;

    // 内容提示信息
    private String mContent = "";

    private Activity mContext;


    /**
     * Each path either builds the view or starts init here; the caller's later show only matters
     * when the view was built.
     */
    public PermissionPromptDialog(Activity context, GameInitCallBack initCallBack) {

        super(context);

        mInitCallBack = initCallBack;
        mContext = context;

        initContent();
        // The content is empty when no permission has an entry, when none are declared, or when
        // the package lookup fails; each of these skips the dialog.
        if (null == mContext || TextUtils.isEmpty(mContent)) {
            doSdkInit();
        } else {
            initView();
        }

    }

    /**
     * 调用初始化
     */
    private void doSdkInit() {
        System.out.println("doSdkInit");
        // Closes the dialog before init. When reached from the constructor, the dialog was never
        // shown.
        dismiss();
        SDKBLGM.getInstance().initSDK(mContext, "", mInitCallBack);
    }

    private void initContent() {

        try {

            // 获得应用的权限请求列表
            String[] permissions = mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), PackageManager.GET_PERMISSIONS)
                    .requestedPermissions;

            // 未声明任何权限时为null
            if (permissions == null) {
                return;
            }

            ArrayList<String> expArray = new ArrayList<>();
            // Example: the list [INTERNET, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA]
            // gives two lines. CAMERA has no entry and is skipped, and WRITE's text matches
            // READ's.
            for (String permission : permissions) {

                String explant = PERMISSIONS_EXPLAIN.get(permission);

                if (TextUtils.isEmpty(explant)) {
                    continue;
                }

                if (!expArray.contains(explant)) {
                    expArray.add(explant);
                }

            }

            // Numbering starts at 1 and each line ends in a newline, giving
            // "1、<text>\n2、<text>\n".
            for (int i = 1; i <= expArray.size(); i++) {
                mContent += i + "、" + expArray.get(i - 1) + "\n";
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initView() {

        // Requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        LayoutInflater lif = LayoutInflater.from(mContext);
        View loginView = lif.inflate(
                ResourceUtil.getLayoutId(mContext,
                        "blgm_permission_prompt_dlg"), null);
        loginView.setLayoutParams(rllp);

        // 获取View元素，并设置监听
        mContentTv = (TextView) loginView.findViewById(ResourceUtil.getId(
                mContext, "blgm_permission_prompt_dlg_content"));
        mContentTv.setText(mContent);
        // 确认按钮
        mConfirmTv = (TextView) loginView.findViewById(ResourceUtil.getId(
                mContext, "blgm_permission_prompt_dlg_confirm"));
        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSdkInit();
            }
        });

        // Both cancel paths are off, so the confirm button is the only way to close the dialog and
        // start init.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(loginView);
    }

    @Override
    public void show() {

        super.show();

    }
}
