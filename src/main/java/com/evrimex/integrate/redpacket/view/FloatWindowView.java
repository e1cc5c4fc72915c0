/*
 * Shows a draggable floating button that opens an EnvPopupWindow when tapped. The touch listener
 * moves the view by rewriting its margins as the finger moves. On release, closeToBound picks the
 * screen edge nearest to the last raw touch point, and moveTranslation animates a margin to that
 * edge over 600 ms. The screen size is read once in the constructor from the hosting Activity, so
 * the context must be an Activity, and the parent must use margin layout params.
 */
package com.evrimex.integrate.redpacket.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrimex.integrate.api.SDKBLGM;
import com.evrimex.integrate.redpacket.common.RedPaketUtils;
import com.evrimex.integrate.util.DeviceUtil;
import com.evrimex.integrate.util.LogUtil;
import com.evrimex.integrate.util.ResourceUtil;

public class FloatWindowView extends LinearLayout {

    private EnvPopupWindow popupView;
    private boolean isclick;
    private final int MOVE_LEFT = 0;
    private final int MOVE_RIGHT = 1;
    private final int MOVE_TOP = 2;
    private final int MOVE_BOTTOM = 3;
    /**
     * Button width in dp. It is converted to pixels as viewWidth and used as the inset from the
     * right and bottom edges.
     */
    private final int WIDTH_OF_VIEW = 45;

    /**
     * Edge the view was last snapped to.
     */
    private int location = MOVE_LEFT;
    private ImageView floatImgBtn;


    private long startTime = 0;
    private long endTime = 0;
    private final long animTime = 600;
    private float currentX;
    private float currentY;
    private int screenWidth;
    private int screenHeight;
    private int viewWidth;


    public FloatWindowView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "blgm_redpacket_float_window"), this);
        floatImgBtn = findViewById(ResourceUtil.getId(context, "btn_img_float_window"));
        floatImgBtn.setOnTouchListener(onTouchListener);
        floatImgBtn.setOnClickListener(onClickListener);

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Read only here and updated nowhere else, so the edge targets always use the size
        // measured at construction.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        LogUtil.i("screenWidth=" + screenWidth + ",screenHeight=" + screenHeight);

        viewWidth = DeviceUtil.dip2px(WIDTH_OF_VIEW);
        LogUtil.i("viewWidth=" + viewWidth);
    }

    public EnvPopupWindow getPopupView() {
        return popupView;
    }

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            startDlg();

        }
    };

    private void startDlg() {
        // Each tap creates a new popup. getPopupView returns the latest one, or null before the
        // first tap.
        popupView = new EnvPopupWindow(SDKBLGM.getInstance().getContext());
        popupView.show();

    }

    private OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int action = motionEvent.getAction();

            MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    isclick = false;
                    startTime = System.currentTimeMillis();
                    currentX = motionEvent.getRawX();
                    currentY = motionEvent.getRawY();
                    floatImgBtn.setAlpha(1.0f);
                    break;

                case MotionEvent.ACTION_MOVE:
                    isclick = true;

                    float moveX = motionEvent.getRawX() - currentX;
                    float moveY = motionEvent.getRawY() - currentY;

                    // Adds the finger's movement since the last event to the view's position; for
                    // example, a view at left 100 moved 20 px right gets a leftMargin of 120.
                    layoutParams.leftMargin = getLeft() + (int) moveX;
                    layoutParams.topMargin = getTop() + (int) moveY;
                    setLayoutParams(layoutParams);

                    // Reset here so the next move event adds only its own delta.
                    currentX = motionEvent.getRawX();
                    currentY = motionEvent.getRawY();


                    break;


                case MotionEvent.ACTION_UP:
                    endTime = System.currentTimeMillis();
                    // True for presses longer than 100 ms, which consumes the release and keeps
                    // the click listener from opening the popup. Shorter taps return false and
                    // reach that listener.
                    isclick = (endTime - startTime) > 100;

                    closeToBound();

                    break;
                default:
                    break;
            }


            // Move events always return true, so they are consumed here.
            return isclick;
        }
    };


    /**
     * 贴边
     */
    private void closeToBound() {
        LogUtil.i("x=" + currentX + ",y=" + currentY);

        if (RedPaketUtils.isScreenLandscape(getContext())) {//横屏
            int x = screenWidth;
            int y = screenHeight;

            // Each branch compares the release point with the diagonals y = x and y = width - x
            // and their bottom counterparts, which picks the edge nearest that point. In
            // landscape, top and bottom also require the point to be in the matching half of the
            // height.
            if (currentY < currentX && currentY < x - currentX && currentY < y / 2) {
                moveTranslation(MOVE_TOP, getTop(), 0);
            } else if (currentY >= currentX && currentY <= y - currentX) {
                moveTranslation(MOVE_LEFT, getLeft(), 0);
            } else if (currentY >= x - currentX && currentY <= currentX - x + y) {
                moveTranslation(MOVE_RIGHT, getLeft(), screenWidth - viewWidth);
            } else if (currentY > y - currentX && currentY > currentX - x + y && currentY > y / 2) {
                moveTranslation(MOVE_BOTTOM, getTop(), screenHeight - viewWidth);
            }
        } else {
            int x = screenWidth;
            int y = screenHeight;

            // In portrait, left and right instead also require the point to be in the matching
            // half of the width. For example, on 1080x1920 a release at (100, 900) lies nearer the
            // left edge than the top or bottom, so leftMargin animates from getLeft() to 0. If no
            // branch matches, the view stays where it was dropped.
            if (currentY < currentX && currentY < x - currentX) {
                moveTranslation(MOVE_TOP, getTop(), 0);
            } else if (currentY >= currentX && currentX <= x / 2 && currentY <= y - currentX) {
                moveTranslation(MOVE_LEFT, getLeft(), 0);
            } else if (currentY >= x - currentX && currentX >= x / 2 && currentY <= currentX - x + y) {
                moveTranslation(MOVE_RIGHT, getLeft(), screenWidth - viewWidth);
            } else if (currentY > y - currentX && currentY > currentX - x + y) {
                // The bottom target also uses viewWidth as its inset.
                moveTranslation(MOVE_BOTTOM, getTop(), screenHeight - viewWidth);
            }
        }


    }

    /**
     * 移动动画，按方向设置 leftMargin 或 topMargin
     */

    private void moveTranslation(int direction, int... values) {
        location = direction;
        final MarginLayoutParams lparams = (MarginLayoutParams) this.getLayoutParams();
        // values holds the start and the end, for example getLeft() and 0, and ofInt interpolates
        // between them.
        ValueAnimator va = ObjectAnimator.ofInt(values);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                switch (direction) {
                    case MOVE_LEFT:
                    case MOVE_RIGHT:
                        lparams.leftMargin = value;
                        break;
                    case MOVE_TOP:
                    case MOVE_BOTTOM:
                        lparams.topMargin = value;
                        break;
                    default:
                        break;
                }


                // Setting the params again requests a layout, so each frame's margin takes effect.
                setLayoutParams(lparams);
            }
        });

        va.setDuration(animTime);
        va.start();
    }
}
