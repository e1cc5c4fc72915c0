/*
 * Shows an app-update dialog, starts the download, tracks its progress and then opens the package
 * installer. The download URL and the message come from fragment arguments. Tapping the update
 * button hides both buttons, shows the progress views and hands the URL to UpdateApkIntentService
 * along with a Handler. The Handler reads each message's what: 1000 carries the downloaded file
 * path, 1001 carries the size in MB, and any other value is a percentage. A non-empty path goes to
 * installApk, which opens the system installer through a FileProvider URI. The cancel button ends
 * the process.
 */
package com.evrimex.integrate.update;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrimex.integrate.api.SDKBLGM;
import com.evrimex.integrate.auth.UserAuthUtils;
import com.evrimex.integrate.util.LogUtil;
import com.evrimex.integrate.util.ResourceUtil;

import java.io.File;
import java.util.Locale;

public class UpdateDlgFragment extends DialogFragment {
    /**
     * Argument keys written by startFragment(Activity, String, String) and read back in onCreate.
     */
    private static final String ARG_PARAM_URL = "url";
    private static final String ARG_PARAM_MSG = "msg";
    /**
     * Fractions of the screen width used for the dialog width, e.g. 1920 px landscape gives 1152
     * px, and 1080 px portrait gives 972 px.
     */
    private static final double LANDSCAPE_SCREEN_SIZE = 0.6;
    private static final double PORTRAIT_SCREEN_SIZE = 0.9;
    private static final int TAG_UPDATE = 1;
    private static final int TAG_INSTALL = 2;

    private String downloadUrl;
    private String dlgMsg;

    private ImageView dividerImg;
    private ProgressBar progressBar;
    private TextView tvPercent;
    private TextView tvFileSize;
    private Button btnUpdate;
    private Button btnCancel;

    private String fileSize;
    private String mFilePath;
    /**
     * Set on the first update tap and cleared when message 1000 arrives, so repeated taps cannot
     * start a second download.
     */
    private boolean isRunning = false;
    private static UpdateClickListener mUpdateClickListener;


    /**
     * Adds the dialog without arguments, so onCreate leaves downloadUrl and dlgMsg null and the
     * layout's own message text stays. A null listener keeps whichever listener was stored before.
     */
    public static void startFragment(Activity activity,  UpdateClickListener listener){
        if (listener != null) {
            mUpdateClickListener = listener;
        }
        UpdateDlgFragment fragment = new UpdateDlgFragment();
        // commitAllowingStateLoss lets the transaction go through even after the activity has
        // saved its state, at the cost of the fragment not being restored.
        activity.getFragmentManager().beginTransaction().add(fragment,"").commitAllowingStateLoss();
    }

    public static void startFragment(Activity activity, String url,String msg){
        UpdateDlgFragment fragment = new UpdateDlgFragment();
        // Back presses and outside touches do not dismiss the dialog, so the buttons are the only
        // way out.
        fragment.setCancelable(false);
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PARAM_URL,url);
        bundle.putString(ARG_PARAM_MSG,msg);
        fragment.setArguments(bundle);
        activity.getFragmentManager().beginTransaction().add(fragment,"").commitAllowingStateLoss();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Each key falls back to an empty string when it is absent from the Bundle.
            downloadUrl = getArguments().getString(ARG_PARAM_URL,"");
            dlgMsg = getArguments().getString(ARG_PARAM_MSG,"");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Only the width depends on orientation; the height always fills the window.
            if(UserAuthUtils.isScreenLandscape(getActivity())){
                dialog.getWindow().setLayout((int) (dm.widthPixels * LANDSCAPE_SCREEN_SIZE), ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                dialog.getWindow().setLayout((int) (dm.widthPixels * PORTRAIT_SCREEN_SIZE), ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before DialogFragment sets the dialog's content,
        // which happens after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Layout and view IDs are looked up by name at runtime, so these strings must match the
        // resource names exactly.
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(),"blgm_update_layout"),container);

        TextView tvDlgMsg = view.findViewById(ResourceUtil.getId(getActivity(),"tv_dlg_msg"));
        // An empty message keeps whatever text the layout defines.
        if(!TextUtils.isEmpty(dlgMsg)){
            tvDlgMsg.setText(dlgMsg);
        }
        dividerImg = view.findViewById(ResourceUtil.getId(getActivity(),"img_divider"));
        tvFileSize = view.findViewById(ResourceUtil.getId(getActivity(),"tv_file_size"));
        btnUpdate = view.findViewById(ResourceUtil.getId(getActivity(),"btn_update"));
        btnUpdate.setTag(TAG_UPDATE);
        btnUpdate.setOnClickListener(onClickListener);
        btnCancel = view.findViewById(ResourceUtil.getId(getActivity(),"btn_cancel"));
        btnCancel.setOnClickListener(onClickListener);

        progressBar = view.findViewById(ResourceUtil.getId(getActivity(),"progress_bar"));
        tvPercent = view.findViewById(ResourceUtil.getId(getActivity(),"tv_progress"));
        return view;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any view other than the update button lands in the else branch, which ends the whole
            // process.
            if(v.getId() == ResourceUtil.getId(getActivity(),"btn_update")){
                if(!isRunning){
                    LogUtil.i("开始更新");
                    tvPercent.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    tvFileSize.setVisibility(View.VISIBLE);
                    dividerImg.setVisibility(View.GONE);

                    btnUpdate.setVisibility(View.GONE);
                    btnCancel.setVisibility(View.GONE);

                    isRunning = true;
                    upadte();
                }
            } else {
                System.exit(0);
            }
        }
    };


    private void upadte(){
        // The Handler is created without a Looper argument, so it binds to the thread running
        // onClick, the UI thread. That is what lets handleMessage update the views.
        UpdateApkIntentService.startService(getActivity(), downloadUrl, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                switch (what){
                    // download finished
                    case 1000:
                        LogUtil.e("下载完成");
                        isRunning = false;
                        // an empty path means the download failed: nothing to install, it may be started again
                        if (TextUtils.isEmpty((String) msg.obj)) {
                            btnUpdate.setVisibility(View.VISIBLE);
                            break;
                        }
                        installApk((String) msg.obj);
                        break;
                    // file size reported
                    case 1001:
                        LogUtil.d("文件大小:" + msg.arg1);
                        // arg1 is already in megabytes, e.g. 25 gives "文件大小:25MB".
                        fileSize = String.format(Locale.CHINA,"文件大小:%dMB",msg.arg1);
                        tvFileSize.setText(fileSize);
                        break;
                    default:
                        // Progress is sent as the what value itself, e.g. 42 shows "42%" and sets
                        // the bar to 42. The codes 1000 and 1001 are therefore never read as
                        // progress.
                        int progress = msg.what;
                        tvPercent.setText(String.format(Locale.CHINA,"%d%%",progress));
                        progressBar.setProgress(progress);
                        break;
                }
            }
        });
    }


    private void installApk(String filePath){
        LogUtil.d("开始安装");
        File file = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is added to the installer intent, and the read grant lets the installer open
        // the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SDKBLGM.getInstance().getContext().getPackageName();
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority is the package name plus ".blgm.fileprovider" and must match a provider
        // declared in the manifest. getUriForFile throws IllegalArgumentException for a path
        // outside the provider's configured roots.
        intent.setDataAndType(FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".blgm.fileprovider", file), "application/vnd.android.package-archive");
        // Only failures to launch, such as no activity handling the intent, are caught and logged;
        // the dialog stays open.
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("安装失败：" + e.getMessage());
        }
    }




    public interface UpdateClickListener{
        void onUpdate();
        void onCannel();
    }
}
