/*
 * Abstract splash screen that shows each image in the splash asset folder in turn, each fading in
 * and out, then hands control to the subclass through jumpMainActivity. onCreate decodes all
 * images into a list up front. startAnimation then chains one animation per image through its end
 * listener, advancing an index until the last image. Each lifecycle callback first runs the
 * Activity implementation and then forwards to BlgmSplashLifecycleNotifier, starting with
 * onCreate.
 */
package com.evrimex.integrate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrimex.integrate.util.BlgmSplashLifecycleNotifier;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public abstract class SplashScreenActivity extends Activity {
    public static final String TAG = SplashActivity.class.getName();

    /**
     * Set to this in onCreate; SplashActivity uses it to start the next activity and finish the
     * splash.
     */
    protected SplashScreenActivity instance;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Decoded images in asset listing order, emptied once the last animation ends.
     */
    private ArrayList<Bitmap> splash;
    private ImageView view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BlgmSplashLifecycleNotifier.getIntance().onCreate(this, savedInstanceState);
        instance = this;

        view = new ImageView(instance);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(view, params);
        splash = new ArrayList<>();

        try {
            // Images are read in the order the asset list returns them. If reading fails partway,
            // the images already decoded are kept and the sequence still starts.
            String[] splashPicture = instance.getAssets().list("splash");
            for (int i = 0; i < splashPicture.length; i++) {
                try (InputStream in = instance.getAssets().open("splash/" + splashPicture[i])) {
                    splash.add(BitmapFactory.decodeStream(in));
                }
                Log.e(TAG, "闪屏 " + (i+1) + " ==== " + splashPicture[i]);
            }
        } catch (IOException e) {
            Log.e(TAG, "读取 config_intergrate.properties 错误");
        }
        // Starts at index 0. With no images, startAnimation jumps on at once, so jumpMainActivity
        // can run from inside onCreate.
        startAnimation(0);
    }

    private void startAnimation(final int index) {
        Log.e(TAG, "开始动画" + index);
        if (splash.size() == 0) {
            jumpMainActivity();
            return;
        }
        // setAnimation only schedules the set to run when the view is next drawn, so the listener
        // added below is in place before the animation ends.
        Animation animation = getAnimation();
        view.setImageBitmap(splash.get(index));
        view.setAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.e(TAG, "完成动画" + index);
                // Example: with 3 images, indices 0 and 1 chain to the next, and index 2 clears
                // the list, hides the view and jumps. At 2000 ms per image, the whole splash lasts
                // about 6 s.
                if (index == splash.size() - 1) {
                    splash.clear();
                    view.setVisibility(View.INVISIBLE);
                    jumpMainActivity();
                } else {
                    startAnimation(index + 1);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });




    }

    /**
     * AnimationSet(false) keeps each child's own interpolator. The two alphas multiply: the image
     * fades from 0 to 1 over the first 500 ms, stays fully opaque until 1500 ms, then fades from 1
     * to 0 by 2000 ms, which is the length of one image's turn.
     */
    private AnimationSet getAnimation() {

        //渐显的动画
        AlphaAnimation alphaAnimationGrow = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimationGrow.setInterpolator(new DecelerateInterpolator());
        alphaAnimationGrow.setDuration(500);

        //延迟后渐隐的动画
        AlphaAnimation alphaAnimationDecline = new AlphaAnimation(1f, 0f);
        alphaAnimationDecline.setInterpolator(new AccelerateInterpolator());
        alphaAnimationDecline.setStartOffset(1500);
        alphaAnimationDecline.setDuration(500);
        //定义一个动画集合
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(alphaAnimationGrow);
        animationSet.addAnimation(alphaAnimationDecline);
        return animationSet;
    }

    // 闪屏的生命周期同时交给游戏的 GameSplashLifecycleImpl
    @Override
    protected void onNewIntent(Intent intent) {
        // Every override calls super before forwarding, so the notifier sees each event after
        // Activity's own handling.
        super.onNewIntent(intent);
        BlgmSplashLifecycleNotifier.getIntance().onNewIntent(this, intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        BlgmSplashLifecycleNotifier.getIntance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        BlgmSplashLifecycleNotifier.getIntance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BlgmSplashLifecycleNotifier.getIntance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BlgmSplashLifecycleNotifier.getIntance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BlgmSplashLifecycleNotifier.getIntance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BlgmSplashLifecycleNotifier.getIntance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BlgmSplashLifecycleNotifier.getIntance().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Called when the sequence ends, either from the last image's onAnimationEnd or directly from
     * startAnimation when there are no images.
     */
    protected abstract void jumpMainActivity();
}
