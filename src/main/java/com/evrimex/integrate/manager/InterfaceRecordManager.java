/*
 * Keeps a static checklist of integration steps, mapping each code to a done flag and to a message
 * naming what was not done. The static block sets every listed code to false, and addRecord flips
 * a code to true. check() turns the codes that are still false into a numbered report, or into a
 * success note when none remain. BLGMUserComponent's exit fallback shows this report, so steps
 * count only if recorded before exit.
 */
package com.evrimex.integrate.manager;

import com.evrimex.integrate.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * SDK接口检测
 */
public class InterfaceRecordManager {
    public static final int APPLICATION = -1;
    public static final int LOGIN = 0;
    public static final int PAY = 5;
    public static final int SET_DATA_BY_ENTER = 1;
    public static final int SET_DATA_BY_CREATE = 2;
    public static final int SET_DATA_BY_LEVELUP = 3;
    public static final int INIT_SDK = 6;
    public static final int SWITCH = 8;
    public static final int EXIT = 7;
    
    public static final int ON_CREATE = 11;
    public static final int ON_START = 12;
    public static final int ON_RUSUME = 13;
    public static final int ON_PAUSE = 14;
    public static final int ON_STOP = 15;
    public static final int ON_RESTART = 16;

    /**
     * Both maps hold the same 15 codes, so every code that check() can list has a message.
     */
    private static HashMap<Integer, Boolean> mRecord = new HashMap<>();
    private static HashMap<Integer, String> mMessage = new HashMap<>();

    static {
        mRecord.put(APPLICATION, false);
        mRecord.put(LOGIN, false);
        mRecord.put(PAY, false);
        mRecord.put(SET_DATA_BY_ENTER, false);
        mRecord.put(SET_DATA_BY_CREATE, false);
        mRecord.put(SET_DATA_BY_LEVELUP, false);
        mRecord.put(EXIT, false);
        mRecord.put(SWITCH, false);
        mRecord.put(INIT_SDK, false);

        mRecord.put(ON_CREATE, false);
        mRecord.put(ON_START, false);
        mRecord.put(ON_RUSUME, false);
        mRecord.put(ON_PAUSE, false);
        mRecord.put(ON_STOP, false);
        mRecord.put(ON_RESTART, false);

        mMessage.put(APPLICATION, "未按要求配置Application");
        mMessage.put(LOGIN, "未调用登录接口: BLGMSDK.login");
        mMessage.put(PAY, "未调用支付接口:BLGMSDK.startPay");
        mMessage.put(SET_DATA_BY_ENTER, "未调用提交角色信息接口（进入游戏时）");
        mMessage.put(SET_DATA_BY_CREATE, "未调用提交角色信息接口（创建角色时）");
        mMessage.put(SET_DATA_BY_LEVELUP, "未调用提交角色信息接口（角色升级时）");
        mMessage.put(INIT_SDK, "未调用初始化接口：BLGMSDK.initSDK");
        mMessage.put(SWITCH, "未设置切换账号监听：BLGMSDK.switchListener");
        mMessage.put(EXIT, "未调用退出游戏：BLGMSDK.exit");

        mMessage.put(ON_CREATE, "未回调生命周期：onCreate");
        mMessage.put(ON_START, "未回调生命周期：onStart");
        mMessage.put(ON_RUSUME, "未回调生命周期：onResume");
        mMessage.put(ON_PAUSE, "未回调生命周期：onPause");
        mMessage.put(ON_STOP, "未回调生命周期：onStop");
        mMessage.put(ON_RESTART, "未回调生命周期：onRestart");
    }

    public static void addRecord(Integer type) {
        // Repeating a call changes nothing; a code outside the checklist is stored as true and so
        // never appears in check().
        mRecord.put(type, true);
    }

    public static boolean hasRecord(Integer type) {
        // The static block fills the map, so the lookup branch is the one taken.
        if (mRecord.size() > 0) {
            return mRecord.get(type);
        } else {
            return false;
        }
    }

    public static String check() {
        String result = "";
        List<Integer> list = new ArrayList<Integer>();
        if (mRecord != null && mRecord.size() > 0) {
            // Iteration follows HashMap order, not the order the constants are declared in, so the
            // report's numbering can differ from that order.
            for (Integer key :
                    mRecord.keySet()) {
                if (!mRecord.get(key)) {
                    list.add(key);
                }
            }
            if (list.size() > 0) {
                result = getMessage(list);
            } else {
                // With every flag true, the result is a timestamped success note instead of a
                // list.
                result = "\n\n\nSDK接入检测：\n时间：" + DateUtil.getDefaultTimeStringFormat("yyyy-MM-dd HH:mm:ss")
                        + "\n结果：接入正确，请将此框截图发给我方对接运营人员！";
            }
        }
        return result;
    }

    private static String getMessage(List<Integer> list) {
        StringBuilder message = new StringBuilder();
        message.append("\n\n\nSDK接入检测：\n时间："
                + DateUtil.getDefaultTimeStringFormat("yyyy-MM-dd HH:mm:ss"));
        message.append("\n结果：检测到以下接入问题,请检查代码：\n");

        for (int i = 0; i < list.size(); i++) {
            // Numbering starts at 1; for example, if only LOGIN and EXIT are still false, the
            // report has two lines, 1、 and 2、, in map iteration order.
            message.append((i + 1) + "、" + mMessage.get(list.get(i)));
            message.append("\n");
        }

        return message.toString();
    }
}
