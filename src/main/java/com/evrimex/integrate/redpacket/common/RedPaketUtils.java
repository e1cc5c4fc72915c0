/*
 * Small helpers for the red-packet screens: checking orientation and screen size, turning amounts
 * divided by 100 into text, showing toasts from any thread, signing request maps, copying a URI to
 * the clipboard and formatting remaining time.
 */
package com.evrimex.integrate.redpacket.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.evrimex.integrate.util.CryptogramUtil;
import com.evrimex.integrate.util.LogUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Map;

public class RedPaketUtils {
    public static boolean isScreenLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Divides by 100 as a float and drops trailing zeros, so 150 gives "1.5" and 100 gives "1";
     * toPlainString keeps 1000 as "10" rather than "1E+1", and 0 returns "0.00" directly.
     */
    public static String fen2yuan(int fen) {
        if (fen != 0)
            return new BigDecimal(String.valueOf(fen / 100F)).stripTrailingZeros().toPlainString();
        else return "0.00";
    }

    /**
     * Index 0 holds the width and index 1 the height, in pixels of the default display.
     */
    public static int[] getScreenWidthAndHeight(Activity activity) {
        int[] result = new int[2];
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        int mScreenHeight = dm.heightPixels;

        result[0] = mScreenWidth;
        result[1] = mScreenHeight;
        LogUtil.i("screenWidth="+mScreenWidth+",screenHeight="+mScreenHeight);
        return result;
    }

    /**
     * Posts to the UI thread, so it can be called from callbacks running on other threads.
     */
    public static void toast(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // md5 of "k1=v1&k2=v2...", keys in map order, followed by the key
    public static String sign(Map<String,Object> params, String key){
        StringBuilder sb = new StringBuilder();
        for (String _key : params.keySet()){
            sb.append(_key);
            sb.append("=");
            // A null value is appended as the text "null".
            sb.append(params.get(_key)+"");
            sb.append("&");
        }
        // Removes the trailing "&", so {a=1, b=2} with key K signs "a=1&b=2K"; with an empty map
        // the index is -1 and this throws StringIndexOutOfBoundsException.
        sb.deleteCharAt(sb.length()-1);
        sb.append(key);
        return CryptogramUtil.md5(sb.toString());
    }

    /**
     * Always shows two decimals, so 150 gives "1.50" and 5 gives "0.05"; the decimal separator
     * follows the default locale.
     */
    public static String fen2yuanFormat(int fen){
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format((double) fen / 100);
    }

    public static void copyToClip(Context context, Uri mWebUri){
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        //复制原始 URI 到系统剪切板中
        cmb.setPrimaryClip(ClipData.newRawUri("share_url", mWebUri));
    }

    /**
     * Treats issue as seconds left: 90061 splits into 1 day, 1 hour, 1 minute and 1 second, giving
     * the prefix, then 1 with the day marker, then "1:1:1" with no zero padding; zero or less
     * returns the fixed ended text.
     */
    public static String calculateRemainTime(long issue){
        if (issue <= 0){
            return "已结束";
        }else{
            long result = issue;
            long days = result / 86400;
            result = result % 86400;
            long hours = result / 3600;
            result = result % 3600;
            long mins = result / 60;
            result = result % 60;
            long second = result;
            return "仅剩" + days + "天" + hours + ":" + mins + ":" + second;
        }
    }
}
