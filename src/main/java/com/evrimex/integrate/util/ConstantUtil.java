/*
 * Integer and string constants shared across the SDK. They are grouped as game event types, ad
 * close modes, channel IDs, handling results, module types, access-restriction codes, payment
 * result codes, a payment mode flag, a version label and a log tag. Values repeat between groups,
 * for example TYPE_PY and HANDLE_FAIL are both 1. A number therefore means something only together
 * with the group it is compared against.
 */
package com.evrimex.integrate.util;

/**
 * 常量集
 */
public class ConstantUtil {


    /* 进入游戏 */
    public static final int ENTER_GAME = 1;
    /* 创建角色 */
    public static final int CREATE_ROLE = 2;
    /* 等级提升 */
    public static final int LEVEL_UP = 3;
    /* 退出(推出游戏) */
    public static final int EXIT = 4;

    /**
     * Ad close modes: 0 is automatic, 1 is manual.
     */
    public static final int AD_COLSE_TYPE_AUTO = 0 ;
    public static final int AD_COLSE_TYPE_MANUAL = 1 ;

    /* 渠道 百度*/
    public static final int APP_BAIDU = 1001;
    /* 渠道 九游*/
    public static final int APP_UC = 1002;

    /*处理成功状态*/
    public static final int HANDLE_SUCCESS = 0;
    public static final int HANDLE_FAIL = 1;
    public static final int HANDLER_NETWORK_ERROR = 2;

    public static final int TYPE_USER = 0;
    public static final int TYPE_PY = 1;
    public static final int TYPE_AD = 2;
    public static final int TYPE_CS = 3;
    public static final int TYPE_SHARE = 4;

    /*访问限制类型*/
    public static final int ACCESS_CONFINE_DEVICE_NO = 1030;
    /**
     * Access-restriction codes run 1030 to 1032 for device, IP and account.
     */
    public static final int ACCESS_CONFINE_IP_ADDRESS = 1031;
    public static final int ACCESS_CONFINE_USER_ACCOUNT = 1032;

    /**
     * Payment result codes. These are separate from HANDLE_SUCCESS and HANDLE_FAIL.
     */
    public static final int PY_RESULT_OK = 1000;
    public static final int PY_RESULT_CANCEL = 1001;
    /**
     * 聚合计费的模式,0:WIFI,1:WAP
     */
    public static final int PY_BY_WAP_MODE = 1;

    public static final String DBY_SDK_VERSION = "rh-andoird-v1.0";

    public final static String TAG = "BLGM_SDK";


}
