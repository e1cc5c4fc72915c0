/*
 * A singleton that stores SubmitExtraDataParams objects in the private "CustomerInfo"
 * SharedPreferences. putCustomerInfo serializes the object to a string with SerializableUtil under
 * the caller's key, and getCustomerInfo reads the string and deserializes it. The preferences are
 * bound by the first getInstance call; the activity passed on later calls is ignored.
 */
package com.evrimex.integrate.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evrimex.integrate.bean.SubmitExtraDataParams;

import java.io.IOException;

public class CustomerInfoUtil {

    private static CustomerInfoUtil mInstance;
    private SharedPreferences mSharedPreferences;

    private CustomerInfoUtil(Activity activity){
        // Only the SharedPreferences object is kept, not the activity.
        mSharedPreferences = activity.getSharedPreferences("CustomerInfo",Context.MODE_PRIVATE);
    }


    public static  CustomerInfoUtil getInstance(Activity activity){
        if(mInstance == null){
            mInstance = new CustomerInfoUtil(activity);
        }
        return mInstance;
    }

    public void putCustomerInfo (String key, SubmitExtraDataParams params){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        try {
            String info = SerializableUtil.obj2Str(params);
            System.out.println("putCustomerInfo " + info);
            editor.putString(key,info);

            // commit writes synchronously, so the calling thread waits for the disk write.
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("putCustomerInfo error: " + e.getMessage());
        }
    }

    public SubmitExtraDataParams getCustomerInfo (String key){
        String result = mSharedPreferences.getString(key,"");
        System.out.println("getCustomerInfo " + result);
        // A missing key reads as an empty string and returns null. A deserialization failure also
        // returns null, so callers cannot tell the two apart.
        if(TextUtils.isEmpty(result)){
            return null;
        }
        try {
            SubmitExtraDataParams obj =  (SubmitExtraDataParams) SerializableUtil.str2Obj(result);
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("getCustomerInfo error: " + e.getMessage());
        }

        return null;
    }
}
