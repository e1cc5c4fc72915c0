/*
 * Prunes the announcement show-record preferences once the backing file grows past maxFileSizeKb.
 * shouldClean measures the XML file. cleanExpired walks every string entry and uses isExpired to
 * test its day|count value against today. For each expired entry it removes both the show record
 * and its matching no-more-show flag, so boolean flags are removed only through that pairing.
 */
package com.calvalio.announcement.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

public class AnnouncementRecordCleaner {

    /**
     * Compared with the file size after integer division by 1024. The file must therefore reach 51
     * KB (52,224 bytes) before cleaning starts.
     */
    public static int maxFileSizeKb = 50;

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 清理过期显示记录及对应的不再提示打标记录
     */
    public static void cleanExpired(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 3224, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }

        SharedPreferences preferences = AnnouncementShowRecord.getPreferences(context);
        // Iterates a snapshot from getAll while removals go through a separate editor.
        Map<String,?> itemMap =  preferences.getAll();
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, ?> entry : itemMap.entrySet()) {
            // Only string values are show records; the boolean no-more-show flags are skipped
            // here.
            if (!(entry.getValue() instanceof String)){
                continue;
            }

            if (!TextUtils.isEmpty((String)entry.getValue())){
                if (isExpired((String)entry.getValue())){
                    editor.remove(entry.getKey()).apply();
                    // key为 show_record-{uid}{noticeId}，拆分后第二段已包含uid
                    String[] strs = entry.getKey().split("-");
                    if (strs != null && strs.length == 2){
                        editor.remove("no_more_show-" + strs[1]).apply();
                    }
                }
            }
        }
    }

    /**
     * 判断记录文件是否过大，过大触发清理
     * @return
     * - true过大需要清理过期数据
     * - false无需清理
     */
    public static boolean shouldClean(Context context){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 3223, new Class[]{Context.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // The preferences directory is located beside the files directory under the app's data
        // directory. A missing file has length 0 and never triggers cleaning.
        File file = new File(context.getFilesDir().getParent(),"shared_prefs" + File.separator + "announcement_show_record.xml");
        int fileSize = (int)(file.length() / 1024);
        return fileSize > maxFileSizeKb;
    }

    /**
     * 判断本地显示记录是否过期
     *
     * @param content sp存储内容
     * @return 是否过期
     */
    public static boolean isExpired(String content) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{content}, null, changeQuickRedirect, true, 3225, new Class[]{String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        // A value without a "|", or one that does not split into exactly two parts, is never
        // treated as expired.
        if (!content.contains("|")) {
            return false;
        }

        String[] strs = content.split("\\|");

        if (strs == null || strs.length != 2) {
            return false;
        }

        boolean result = false;
        String oldDay = strs[0];
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        Date old;
        try {
            old = myFormatter.parse(oldDay);
            // Both days are parsed with the same pattern, so each is midnight and their difference
            // is a span of whole days.
            Date current = myFormatter.parse(AnnouncementShowRecord.getToday());

            GregorianCalendar oldTime = new GregorianCalendar();
            GregorianCalendar currTime = new GregorianCalendar();

            oldTime.setTime(old);
            currTime.setTime(current);

            // Dividing by 86,400,000 ms gives whole days; a record stored 30 or more days ago
            // counts as expired.
            long diff = (currTime.getTimeInMillis() -  oldTime.getTimeInMillis()) / 86400000;

            if (diff >= 30) {
                result = true;   //满30天设定为过期
            }

        } catch (ParseException e) {
            // An unparseable day leaves result false, so that entry is kept.
            e.printStackTrace();
        }

        return result;

    }
}
