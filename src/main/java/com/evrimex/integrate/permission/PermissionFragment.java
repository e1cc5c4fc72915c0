/*
 * Requests at runtime every permission that the app's manifest declares but that is not yet
 * granted, using a headless fragment attached to a given activity. getInstance stores the activity
 * and callback in static fields, and prepare attaches the fragment. Once its activity is created,
 * onActivityCreated compares the manifest list with the granted permissions. The callback fires
 * straight away when nothing is missing, or after the system dialog returns, whatever the user
 * chose.
 */
package com.evrimex.integrate.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.evrimex.integrate.api.SDKBLGM;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * AndroidManifest 权限申请辅助类
 */
public class PermissionFragment extends Fragment {

    /**
     * Sent with requestPermissions and passed back as requestCode; the result handler does not
     * check it.
     */
    private static final int BLGM_REQUEST_CODE = 1;
    /**
     * Static, so prepare uses the activity set by the latest getInstance call, across all
     * instances.
     */
    private static Activity mActivity ;
    private static OnPermission mCall;

    /**
     * A null callback leaves the previously stored mCall in place, so a caller passing null reuses
     * the last callback; prepare must still be called to attach the fragment.
     */
    public static PermissionFragment getInstance(Activity activity , OnPermission call){
        if (call != null){
            mCall = call;
        }
        PermissionFragment permissionFragment = new PermissionFragment();
        mActivity = activity;
        return permissionFragment;
    }


    /**
     * 获取Manifest中注册了的权限
     */
    private String[] getManifestPermissions(){
        PackageManager pm = getActivity().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // GET_PERMISSIONS is needed for requestedPermissions to be filled in. If the package
            // is not found this returns null, and onActivityCreated then stops without calling
            // back.
            packageInfo = pm.getPackageInfo(getActivity().getPackageName(),
                    PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (packageInfo.requestedPermissions == null) return new String[0];
        List<String> list = Arrays.asList(packageInfo.requestedPermissions);
        // toArray allocates a new full-size array when the one passed is too short, so all
        // declared permissions are returned.
        String[] xx = list.toArray(new String[list.size()-1]);
        return xx;
    }

    public void prepare(){
        // Added with a tag and no view, so the fragment stays headless; commit is asynchronous,
        // and the permission check runs later in onActivityCreated, once the fragment is attached.
        mActivity.getFragmentManager().beginTransaction().add(this,"").commit();
    }




    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String[] permisson = getManifestPermissions();
        if (permisson == null) return;
        List<String> localList = new ArrayList<>();
        for (String str : permisson){
            int result = ContextCompat.checkSelfPermission(getActivity(), str);

            if (result != PackageManager.PERMISSION_GRANTED){
                localList.add(str);
            }
        }
        if (localList.size() > 0){
            // Below API 23 with permissions missing, nothing is requested and the callback is not
            // invoked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                printInfo(localList);
                String[] array = localList.toArray(new String[localList.size() -1]);
                requestPermissions(array, BLGM_REQUEST_CODE);
            }
        }else {
            mCall.onPermissionResult();
        }
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared field only if no later getInstance call has already replaced it with
        // another activity.
        if (mActivity == getActivity()) {
            mActivity = null;
        }
    }

    //将权限结果转发给SDK，并通知回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKBLGM.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
        Log.i("BLGM_SDK", "result:  " + Arrays.toString(grantResults));
        Log.i("BLGM_SDK", "------- requestPermissions end -------");
        // Runs whether each permission was granted or denied, as OnPermission documents.
        mCall.onPermissionResult();
    }





    private void printInfo(List<String> list){
        Log.i("BLGM_SDK", "------- requestPermissions start -------");
        for (String str : list){
            Log.i("BLGM_SDK", str);
        }
    }





}
