/*
 * A lazily created singleton that loads a splash-lifecycle listener by reflection and forwards
 * activity lifecycle calls to it. The listener class name is fixed, and loading happens once, in
 * the constructor, when the singleton is first created; a failure is not retried. Each forwarder
 * passes its arguments through only when the listener loaded, otherwise it does nothing. The
 * splash activity must call these methods from its own matching lifecycle methods for the listener
 * to see them.
 */
package com.evrimex.integrate.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evrimex.integrate.callback.BlgmSplashLifecycleListener;

public class BlgmSplashLifecycleNotifier {


    private static BlgmSplashLifecycleNotifier mIntance;

    /**
     * mListener has no initializer, so on a new instance it is null and loading always runs here.
     */
    private BlgmSplashLifecycleNotifier (){
        if (mListener == null) {
            mListener = initListener();
        }
    }

    public static BlgmSplashLifecycleNotifier getIntance(){
        if(mIntance == null){
            mIntance = new BlgmSplashLifecycleNotifier();
        }
        return mIntance;
    }
    private BlgmSplashLifecycleListener mListener;


    /**
     * The named class needs a public no-argument constructor and must implement
     * BlgmSplashLifecycleListener; otherwise the catch is reached and null is returned.
     */
    private BlgmSplashLifecycleListener initListener() {
        BlgmSplashLifecycleListener listener = null;
        try {
            Class clzProxyApplication = Class.forName("com.evrimex.integrate.sdk.GameSplashLifecycleImpl");
            listener = (BlgmSplashLifecycleListener) clzProxyApplication.newInstance();
        } catch (Exception e) {
            System.out.println("↓↓↓↓↓↓接入SDK期间出现此异常为正常现象↓↓↓↓↓↓");
            e.printStackTrace();
            System.out.println("↑↑↑↑↑↑接入SDK期间出现此异常为正常现象↑↑↑↑↑↑");
        }
        return listener;
    }


    public void onCreate(Activity activity, Bundle savedInstanceState){
        if(mListener != null){
            mListener.onCreate(activity, savedInstanceState);
        }
    }

    public void onNewIntent(Activity activity, Intent newIntent){
        if(mListener != null){
            mListener.onNewIntent(activity,newIntent);
        }
    }

    public void onPause(Activity activity){
        if(mListener != null){
            mListener.onPause(activity);
        }
    }
    public void onResume(Activity activity){
        if(mListener != null){
            mListener.onResume(activity);
        }
    }
    public void onStart(Activity activity){
        if(mListener != null){
            mListener.onStart(activity);
        }
    }
    public void onRestart(Activity activity){
        if(mListener != null){
            mListener.onRestart(activity);
        }
    }
    public void onStop(Activity activity){
        if(mListener != null){
            mListener.onStop(activity);
        }
    }
    public void onDestroy(Activity activity){
        if(mListener != null){
            mListener.onDestroy(activity);
        }
    }
    /**
     * Passes the request and result codes through unchanged, so the listener has to recognise its
     * own request codes.
     */
    public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data){
        if(mListener != null){
            mListener.onActivityResult(activity, requestCode,  resultCode,  data);
        }
    }

}
