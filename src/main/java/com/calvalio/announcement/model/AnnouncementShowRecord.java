/*
 * Stores per-user, per-notice display state in the announcement_show_record preferences and
 * decides from it whether a notice may appear. Keys join a prefix, the current uid and the notice
 * id with no separator. show_record- keys hold a day|count string written by recordShow, and
 * no_more_show- keys hold a boolean written by setNoMoreShow. shouldShow reads both and gives the
 * flag priority over the show rule. getToday supplies the day string that recordShow writes and
 * shouldShow compares.
 */
package com.calvalio.announcement.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.Calendar;

public class AnnouncementShowRecord {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static SharedPreferences getPreferences(Context context){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 3217, new Class[]{Context.class}, SharedPreferences.class);
        if (result.isSupported) {
            return (SharedPreferences) result.result;
        }

        // The name matches the announcement_show_record.xml file that AnnouncementRecordCleaner
        // measures.
        return context.getSharedPreferences("announcement_show_record", Context.MODE_PRIVATE);
    }

    /**
     * 判断本地显示记录
     * 不再展示：不显示
     * 规则3：每天最多两次，次日恢复
     * 规则2：首次显示，有记录后不再显示
     * @param preferences sp
     * @param noticeId noticeID
     * @param showRule 显示规则
     * @return 是否显示
     */
    public static boolean shouldShow(SharedPreferences preferences, String noticeId, int showRule){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{preferences, noticeId, new Integer(showRule)}, null, changeQuickRedirect, true, 3218, new Class[]{SharedPreferences.class, String.class, Integer.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The uid in the key gives each account its own counts.
        String key = "show_record-" + UpDataModel.getUid() + noticeId;

        //不再提示打标优先
        if (isNoMoreShow(preferences,noticeId)){
            return false;
        }
        // Under rule 3, a record of today's date with a count of 2 or more hides the notice. A
        // count of 1, an earlier day or no record shows it. A value that does not split into two
        // parts also shows it, while a non-numeric count throws NumberFormatException.
        if (showRule == 3){
            String storeContent = preferences.getString(key,"");
            if (TextUtils.isEmpty(storeContent)){
                return true;
            } else {
                String[] strs = storeContent.split("\\|");
                if (strs != null && strs.length == 2){
                    if (getToday().equals(strs[0])){
                        if (Integer.parseInt(strs[1]) >= 2){
                            return false;
                        }
                    }
                }
            }
            return true;
        } else if (showRule == 2){
            //首次安装，只显示一次
            return TextUtils.isEmpty(preferences.getString(key,""));
        }
        // Under rule 2, any stored record hides the notice whatever its day or count. Any rule
        // other than 2 or 3 shows the notice every time.
        return true;
    }


    /**
     * 判断是否不再显示
     */
    public static boolean isNoMoreShow(SharedPreferences preferences,String noticeId){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{preferences, noticeId}, null, changeQuickRedirect, true, 3219, new Class[]{SharedPreferences.class, String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        return preferences.getBoolean("no_more_show-" + UpDataModel.getUid() + noticeId,false);
    }

    /**
     * 不再显示状态更新本地sp
     */
    public static void setNoMoreShow(SharedPreferences preferences,String noticeId,boolean isChecked){
        if (PatchProxy.proxy(new Object[]{preferences, noticeId,new Byte(isChecked ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 3220, new Class[]{SharedPreferences.class, String.class,Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // apply writes to disk in the background, but the next getBoolean on the same preferences
        // already sees the new value.
        preferences.edit().putBoolean("no_more_show-" + UpDataModel.getUid() + noticeId,isChecked).apply();
    }

    /**
     * 记录展示
     * 【show_record-{uid}{NoticeID} -> 2022-1-1|2】
     */
    public static void recordShow(SharedPreferences preferences,String noticeId){
        if (PatchProxy.proxy(new Object[]{preferences, noticeId}, null, changeQuickRedirect, true, 3221, new Class[]{SharedPreferences.class, String.class}, Void.TYPE).isSupported) {
            return;
        }

        String key = "show_record-" + UpDataModel.getUid() + noticeId;
        String storeContent = preferences.getString(key,"");

        // The first show stores today's date with a count of 1.
        if (TextUtils.isEmpty(storeContent)){
            preferences.edit().putString(key,getToday() + "|1").apply();
        } else {
            //先判断是否是当天 是当天则显示次数+1 否则 次数初始化为1 日期置为当天
            String[] strs = storeContent.split("\\|");
            if (strs != null && strs.length == 2){
                String showDay = strs[0];
                // On a new day the count restarts at 1 and the day becomes today. On the same day
                // a count of 1 becomes 2, which rule 3 then blocks. A value that does not split
                // into two parts is left unchanged.
                int showTimes = 1;
                if (getToday().equals(showDay)){
                    showTimes = Integer.parseInt(strs[1]) + 1;
                } else {
                    showDay = getToday();
                }
                preferences.edit().putString(key,showDay + "|" + showTimes).apply();
            }
        }
    }

    /**
     * 生成当前日期，格式为yyyy-M-d
     */
    public static String getToday(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3222, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }

        // Calendar months start at zero, hence the +1.
        StringBuilder builder = new StringBuilder();

        Calendar calendar = Calendar.getInstance();
        // Fields are not zero-padded, so any day string compared with equals must also come from
        // this method.
        builder.append(calendar.get(Calendar.YEAR)).append("-")
                .append(calendar.get(Calendar.MONTH) + 1).append("-")
                .append(calendar.get(Calendar.DAY_OF_MONTH));

        return builder.toString();
    }
}
