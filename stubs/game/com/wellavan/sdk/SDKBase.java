/*
 * Stand-in for the host game framework (it can't be had here): the base class of the channel adapter the
 * framework loads. It holds the game activity and the role the game last submitted; every hook does nothing
 * unless the adapter overrides it.
 */
package com.wellavan.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.json.JSONObject;

public class SDKBase {

    /** The role the game submits: what happened ("login" or "create"), its id and name. */
    public static class Role {
        public String subType;
        public String roleId;
        public String roleName;
    }

    public Activity activity;
    public Role role = new Role();

    public boolean InitApplication(Application application) {
        return true;
    }

    public void InitSDK() {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void Login() {
    }

    public void Logout() {
    }

    public void Exit() {
    }

    public boolean HasExit() {
        return false;
    }

    public void onBackPressed() {
    }

    public JSONObject Pay(String data) {
        return null;
    }

    public String GetUrl() {
        return "";
    }

    public String GetSDKSplashLayout() {
        return "";
    }

    public String GetSDKSplashImgName() {
        return "";
    }

    public boolean HasSDKSplash() {
        return false;
    }

    public boolean HasSplash() {
        return false;
    }

    /** The game's role report, JSON {subType, roleId, roleName}, kept as the current role. */
    public void SubmitInfo(String data) {
        try {
            JSONObject info = new JSONObject(data);
            role.subType = info.optString("subType");
            role.roleId = info.optString("roleId");
            role.roleName = info.optString("roleName");
        } catch (Exception e) {
            role.subType = "";
        }
    }
}
