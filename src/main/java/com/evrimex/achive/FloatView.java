/*
 * A draggable round 50dp button with one shared instance per Activity. The touch listener moves it
 * by rewriting its margin layout params and pulls it back inside near the screen edges. On release
 * it snaps to the left edge and records whether the gesture was a tap. The click listener ignores
 * clicks less than a second after the last accepted one, and opens SimulateDialog only if the last
 * gesture was a tap. The parent must give the view MarginLayoutParams, because onTouch casts to
 * them.
 */
package com.evrimex.achive;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class FloatView extends LinearLayout {

    /**
     * Holds the view for the most recent Activity passed to getInstance.
     */
    private static FloatView mInstance;

    private float currentX;
    private float currentY;

    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Set on each ACTION_UP and read in showDialog. onTouch runs before the view's own click
     * handling, so the value is current when onClick fires.
     */
    private boolean isClickable;

    private Activity mContext;

    private ImageView mFloatImage;

    /**
     * Singleton per Activity: calls with the same Activity return the same view. A call with
     * another Activity creates a new view bound to that Activity.
     */
    public static FloatView getInstance(Activity context) {

        // Compared by reference, so a recreated Activity (after rotation, say) gets a fresh view.
        if (mInstance == null || mInstance.mContext != context) {
            mInstance = new FloatView(context);
        }

        return mInstance;
    }

    private FloatView(Activity context) {

        super(context);
        mContext = context;

        //获取dip像素密度
        int size = dip2px(50);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        // The radius equals the full size, more than half of it, so the rectangle draws as a
        // circle.
        int radius = dip2px(50);

        //设置图片的边框颜色
        int bcolor = Color.parseColor("#819FF7");

        int bgColor = Color.parseColor("#819FF7");

        //构建GradientDrawable对象，默认为Rectangle
        GradientDrawable myGrad = new GradientDrawable();
        myGrad.setColor(bgColor); //设置背景颜色
        myGrad.setCornerRadius(radius); //设置统一圆角半径
        // The stroke width is 5 raw pixels, not dp.
        myGrad.setStroke(5, bcolor);//设置边框颜色

        mFloatImage = new ImageView(context);
        mFloatImage.setClickable(true);
        mFloatImage.setBackgroundDrawable(myGrad);
        mFloatImage.setLayoutParams(params);
        this.addView(mFloatImage);

        mFloatImage.setOnTouchListener(onTouchListener);
        mFloatImage.setOnClickListener(onClickListener);

        //取得屏幕参数
        WindowManager metric = context.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        metric.getDefaultDisplay().getMetrics(dm);
        // Captured once here; the edge clamps in onTouch keep using these values even if the
        // display later changes.
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
    }


    private long mLastClickTime;
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            // Example: a click accepted at 0 ms sets the timestamp; a click at 600 ms is ignored;
            // one at 1200 ms is accepted.
            if (System.currentTimeMillis() - mLastClickTime < 1000) {
                return;
            }

            mLastClickTime = System.currentTimeMillis();

            showDialog();
        }
    };

    /**
     * Raw coordinates at ACTION_DOWN, used only to tell a tap from a drag.
     */
    float startX = 0;
    float startY = 0;
    private OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // 获取手指触摸的坐标
                    currentX = event.getRawX();
                    currentY = event.getRawY();
                    startX = currentX;
                    startY = currentY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 手指移动的时候的坐标
                    float moveX = event.getRawX();
                    float moveY = event.getRawY();
                    // 计算偏移量
                    float offsetX = moveX - currentX;
                    float offsetY = moveY - currentY;
                    // 设置偏移量
                    params.leftMargin = getLeft() + (int) offsetX;
                    params.topMargin = getTop() + (int) offsetY;
                    //如果左边或者上边超出范围则要把虚拟物品拉回来
                    if (getTop() < 10) {
                        params.topMargin = 10;
                    }

                    if (getLeft() < 0) {
                        params.leftMargin = 10;
                    }
                    //如果右边或者下边超出范围也要拉回来
                    if (getBottom() > mScreenHeight - 20) {
                        // Keeps the bottom 20 px above the screen bottom; for example, screen
                        // height 1920 and view height 138 give topMargin 1762.
                        params.topMargin = mScreenHeight - 20 - getHeight();
                    }
                    if (getRight() > mScreenWidth - 20) {
                        // Passing the right limit sends the view to the left side rather than
                        // clamping it to the right.
                        params.leftMargin = 10;
                    }
                    setLayoutParams(params);
                    // 重新获取手指的坐标
                    currentX = event.getRawX();
                    currentY = event.getRawY();

                    break;
                case MotionEvent.ACTION_UP:
                    float endX = event.getRawX();
                    // Tap versus drag is judged on movement in both directions: less than 10 px
                    // horizontally and vertically counts as a tap.
                    if (Math.abs(endX - startX) < 10 && Math.abs(event.getRawY() - startY) < 10) {
                        isClickable = true;
                    } else {
                        isClickable = false;
                    }
                    //手指抬起的时候，如果图标不在边上则要使其靠近屏幕边上
                    float upX = event.getRawY();
                    float upOffsetY = upX - currentY;
                    params.topMargin = getTop() + (int) upOffsetY;
                    // Every release snaps the view to the left edge, one pixel in.
                    params.leftMargin = 1;
                    setLayoutParams(params);
                    break;
            }
            // Returning false lets the ImageView handle the event as well, which is what produces
            // the click.
            return false;
        }
    };

    /**
     * <p>
     * 弹出模拟切换账号的对话框
     */
    private void showDialog() {

        // Drops clicks that ended a drag.
        if (!isClickable) {
            return;
        }

        if (mContext == null || !(mContext instanceof Activity)) {
            return;
        }

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Posted on the UI thread of the Activity this view was created for.
                new SimulateDialog(mContext, 11, "游戏中切换账号测试",
                        "模拟渠道SDK有悬浮窗，然后用户在悬浮窗内退出或切换账号时游戏会接收到BLGMSDK.switchListener的doSwitch回调，此时应该马上退出当前账号，回到登录页面",
                        "退出", "算了").show();
            }
        });
    }

    //获取dip
    public static int dip2px(int dpValue) {
        // The int version of CsVipDialog.dip2px, using the same 0.5 rounding.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
