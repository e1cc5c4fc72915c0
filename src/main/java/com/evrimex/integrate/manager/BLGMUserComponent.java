/*
 * Routes account, login, role-data, exit, forum, real-name and WeChat-auth calls to an adapter
 * from ComponentFactory (code 0). When there is no adapter it falls back to simulated dialogs,
 * toasts or helper classes. init() must create the adapter before init(Activity) and the other
 * calls can reach it. The exit fallback adds the InterfaceRecordManager.check() report to its
 * dialog. Without an adapter, isLoginByQQ and isSupportForum return true while isSupportRealName
 * returns false.
 */
package com.evrimex.integrate.manager;

import android.app.Activity;
import android.widget.Toast;

import com.evrimex.achive.RegisterRealNameDialog;
import com.evrimex.achive.SimulateDialog;
import com.evrimex.achive.SimulateLgDialog;
import com.evrimex.integrate.ComponentFactory;
import com.evrimex.integrate.adapter.BLGMUserAdapter;
import com.evrimex.integrate.api.UserManager;
import com.evrimex.integrate.bean.SubmitExtraDataParams;
import com.evrimex.integrate.helper.SDKHelper;

/**
 * 用户管理器
 */
public class BLGMUserComponent {

    /**
     * 用户适配器
     */
    private BLGMUserAdapter userComponent;

    private BLGMUserComponent() {

    }

    private static BLGMUserComponent instance;

    public static BLGMUserComponent getInstance() {
        if (instance == null) {
            instance = new BLGMUserComponent();
        }
        return instance;
    }


    /**
     * 初始化方法
     */
    public void init() {
        userComponent = (BLGMUserAdapter) ComponentFactory.getInstance().initComponent(0);
    }

    /**
     * 初始化方法
     */
    public void init(Activity ctx) {
        // init(Activity) does nothing until init() has set the adapter; unlike login there is no
        // simulated path.
        if (userComponent == null) {
            return;
        }
        userComponent.init(ctx);
    }


    /**
     * 拉起登录
     *
     * @param ctx  Activity
     * @param data extra数据
     */
    public void login(Activity ctx, String data) {
        // Without an adapter a simulated login dialog is shown and data is not used.
        if (userComponent == null) {
            new SimulateLgDialog(ctx, 0, "登录接口测试", "登录", "取消").show();
            return;
        }
        userComponent.login(ctx, data);
    }

    /**
     * 切换账号
     *
     * @param ctx Activity
     */
    public void switchAccount(final Activity ctx) {
        if (userComponent == null) {
            new SimulateLgDialog(ctx, 0, "切换账号接口测试", "登录", "取消").show();
        } else {
            userComponent.switchAccount(ctx);
        }
    }


    /**
     * 设置额外数据
     *
     * @param ctx    Activity
     * @param params SubmitExtraDataParams
     */
    public void submitExtraData(Activity ctx, SubmitExtraDataParams params){
        if (userComponent == null) {
            return;
        }
        userComponent.submitExtraData(ctx, params);
    }

    /**
     * 退出
     *
     * @param ctx Activity
     */
    public void exit(Activity ctx) {
        if (userComponent == null) {
            // check() returns either the numbered list of unrecorded integration steps or a
            // timestamped success note, and it is appended to the exit prompt.
            String msg = InterfaceRecordManager.check();
            new SimulateDialog(ctx, 8,"提示","是否退出游戏？"+msg,"是的","再玩玩").show();
        } else {
            userComponent.exit(ctx);
        }
    }

    /**
     * 设置悬浮窗是否显示
     * @param visible 是否显示
     */
    public void setFloatVisible(boolean visible){
        if (userComponent == null) {
            return;
        }
        userComponent.setFloatVisible(visible);
    }

    /**
     * 设置数据
     *
     * @param ctx    Activity
     * @param params SubmitExtraDataParams
     */
    public void setData(Activity ctx, SubmitExtraDataParams params) {
        if (userComponent == null) {
            // Unlike submitExtraData, which does nothing without an adapter, setData shows
            // simulated feedback.
            showSetDataDialog(ctx, params);
        } else {
            userComponent.setData(ctx, params);
        }
    }

    /**
     * 进行防沉迷
     * @param ctx Activity
     */
    public void doAntiAddiction(Activity ctx){
        if (userComponent == null) {
            return;
        }
        userComponent.antiAddiction(ctx);
    }

    /**
     * 提交数据弹窗，角色升级只弹出Toast
     */
    private void showSetDataDialog(Activity ctx, SubmitExtraDataParams params) {
        // These defaults of -1 and an empty title remain for any submit type outside 1 to 4, and
        // the dialog is still shown with them.
        int simulate= -1;
        String title ="";

        // Types 1 to 3 equal InterfaceRecordManager's SET_DATA_BY_ENTER, SET_DATA_BY_CREATE and
        // SET_DATA_BY_LEVELUP codes; for example type 2 gives a dialog titled for role creation
        // whose body is params.toString().
        switch (params.getSubmitType()){
            case 1:
                simulate = 1;
                title = "提交信息接口测试(进入游戏)";
                break;
            case 2:
                simulate = 2;
                title = "提交信息接口测试(创建角色)";
                break;
            case 3:
                // Level-up only shows a toast; setting simulate to 3 is what makes the check below
                // skip the dialog.
                Toast.makeText(ctx,"角色升级提交数据：\n"+params.toString(),Toast.LENGTH_SHORT).show();
                simulate = 3;
                break;
            case 4:
                simulate = 4;
                title = "提交信息接口测试(退出游戏)";
                break;
        }
        if (simulate != 3) {
            new SimulateDialog(ctx, simulate, title, "以下是提交的信息：\n\n" + params.toString(), "知道了", "").show();
        }
    }

    /**
     * 是否QQ登录
     *
     * @return 默认是QQ登录
     */
    public boolean isLoginByQQ() {
        if (userComponent != null) {
            return userComponent.isLoginByQQ();
        }
        return true;
    }


    /**
     * 登出
     *
     * @param ctx Activity
     */
    public void logout(Activity ctx) {
        if (userComponent == null) {
            new SimulateDialog(ctx, 12,"提示","是否退出账号？","确定","取消").show();
        } else {
            userComponent.logout(ctx);
        }
    }

    /**
     * 打开论坛
     * @param ctx Activity
     */
    public void openForum(Activity ctx){
        if(userComponent!=null){
            userComponent.openForum(ctx);
        }else {
            new SimulateDialog(ctx, 13,"提示","待打包渠道SDK后，跳转至渠道游戏社区","知道了","").show();
        }
    }


    /**
     * 论坛功能是否支持
     * @return true:支持 ; false:不支持
     */
    public boolean isSupportForum(){
        if(userComponent!=null){
            return userComponent.isSupportForum();
        }else  return true;
    }


    /**
     * 获取实名认证信息
     * @param ctx Activity
     */
    public  void getRealNameInfo(Activity ctx){
        // The adapter is used only when it also reports real-name support, so both a missing
        // adapter and an unsupported one go to UserManager.
        if (userComponent != null && isSupportRealName()) {
            userComponent.getRealNameInfo(ctx);
        }else {
            UserManager.getInstance().getRealNameInfo(ctx);
        }

    }

    /**
     * 拉起注册实名认证窗口
     * @param ctx Activity
     */
    public void registerRealName(Activity ctx){
        if (userComponent != null && isSupportRealName()) {
            userComponent.registerRealName(ctx);
        }else {
            // Same rule as getRealNameInfo: the local RegisterRealNameDialog covers both the
            // missing-adapter and the unsupported case.
            new RegisterRealNameDialog(ctx).show();
        }
    }

    /**
     * 是否支持实名认证功能
     * @return 默认不支持
     */
    public  boolean isSupportRealName(){
        if(userComponent!=null){
            return userComponent.isSupportRealName();
        }else  return false;
    }


    public void checkWxAuth(){
        if(userComponent!=null){
            userComponent.checkWxAuth();
        }else {
            // Without an adapter the WeChat auth check is reported as failed through SDKHelper.
            SDKHelper.checkWxAuthFailed();
        }
    }

}
