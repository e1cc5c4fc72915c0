/*
 * Builds, entirely in code, a simulated account-login dialog with a title bar, a scrolling area
 * (prompt, account input, past-accounts list) and one or two text buttons. The positive button
 * checks the input against a 6–10 letters-or-digits pattern and passes it to SimulateUtils.login.
 * The callback then replaces the scrolling area with the result text and switches the dialog into
 * a hint mode where the next positive tap closes it; on success it also records the account.
 * Accounts live in private SharedPreferences file "TAN" under key "record" as one "&"-joined
 * string with the latest login first. That string fills the input and the history when the dialog
 * is built.
 */
package com.evrimex.achive;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrimex.integrate.helper.SDKHelper;

import java.util.regex.Pattern;

/**
 * Listens to its own button clicks. mType decides what the positive button does, and mContext is
 * cleared on dismiss so later asynchronous callbacks find it null and skip their work.
 */
public class SimulateLgDialog extends Dialog implements View.OnClickListener{

    /**
     * TYPE_LOGIN and TYPE_SWITCH run the same validate-and-login path in positive(); a type other
     * than these and TYPE_HINT makes the positive button do nothing.
     */
    public static final int TYPE_LOGIN = 0;
    public static final int TYPE_SWITCH = 1;
    /**
     * Set only by showHint after a login attempt; in this mode the positive button dismisses the
     * dialog.
     */
    private static final int TYPE_HINT = 3;

    private String titleStr;
    private String positiveStr;
    private String negativeStr;
    private LinearLayout mContentLinearLayout;
    private TextView mTitleTv;
    private TextView mContentTv;
    private TextView mHistoryTv;
    private TextView mPositiveTv;
    private TextView mNegativeTv;
    private EditText mEditText;
    /**
     * Divider between the two buttons. Like mNegativeTv, it stays null when no negative text is
     * given, so showHint checks both before hiding them.
     */
    private View mVLine;
    private int mType;
    /**
     * Host activity, used for views, preferences and UI-thread posting. It is set to null by
     * dismiss and by the hint-mode tap, after which the guarded methods return without effect.
     */
    private Activity mContext;



    /**
     * Builds the whole view tree immediately, so the fields must be assigned before initView runs.
     * A null or empty negativeStr yields a single full-width positive button.
     */
    public SimulateLgDialog(Activity activity, int type, String title, String positiveStr, String negativeStr) {
        super(activity);
        this.titleStr = title;
        this.positiveStr = positiveStr;
        this.negativeStr = negativeStr;
        this.mContext = activity;
        this.mType = type;
        initView();
    }

    private void initView() {
        // Must be requested before setContentView below, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout mLlContainer = new LinearLayout(mContext);
        mLlContainer.setBackgroundColor(Color.WHITE);
        mLlContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams mLllp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLllp.width = LayoutParams.MATCH_PARENT;
        // Title height is 48dp; at density 2.0 the int dip2px gives (int)(48*2+0.5) = 96 px.
        mLllp.height = dip2px(48);
        mTitleTv = new TextView(mContext);
        mTitleTv.setText(titleStr);
        // Size is given in pixels already scaled by dip2px, so it follows screen density but not
        // the user's font scale.
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,dip2px(18));
        mTitleTv.setGravity(Gravity.CENTER);
        mTitleTv.setTextColor(Color.WHITE);
        mTitleTv.setBackgroundColor(Color.parseColor("#819FF7"));
        mTitleTv.setLayoutParams(mLllp);

        ScrollView scrollView = new ScrollView(mContext);
        LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        slp.width = LayoutParams.MATCH_PARENT;
        // Zero height with weight 1 lets the scroll area take whatever vertical space the title,
        // divider line and 48dp button bar leave.
        slp.height = 0;
        slp.weight = 1;
        scrollView.setPadding(20,20,20,20);
        scrollView.setLayoutParams(slp);

        mContentLinearLayout = new LinearLayout(mContext);
        mContentLinearLayout.setOrientation(LinearLayout.VERTICAL);

        mContentTv = new TextView(mContext);
        // This one LayoutParams object is shared by the prompt, the input and the history text, so
        // a change to it affects all three.
        LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tvlp.width = LayoutParams.WRAP_CONTENT;
        tvlp.height = LayoutParams.WRAP_CONTENT;
        tvlp.topMargin = 20;
        mContentTv.setText("输入任意账号即可登录(6-10位英文或汉字组合)");
        mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,dip2px(14));
        mContentTv.setLineSpacing(1.2f, 1.2f);
        mContentTv.setTextColor(Color.GRAY);
        mContentTv.setLayoutParams(tvlp);
        mContentLinearLayout.addView(mContentTv);



        // Rounded, outlined background for the account input
        int colorStroke = Color.parseColor("#819FF7");
        int colorSolid = Color.parseColor("#FFFFFF");
        GradientDrawable gradientDrawable =new GradientDrawable();
        gradientDrawable.setColor(colorSolid);
        gradientDrawable.setCornerRadius(10);
        gradientDrawable.setStroke(2,colorStroke);

        mEditText = new EditText(mContext);
        mEditText.setLayoutParams(tvlp);
        mEditText.setMinWidth(dip2px(150));
        mEditText.setMinHeight(dip2px(45));
        mEditText.setTextColor(colorStroke);
        mEditText.setBackgroundDrawable(gradientDrawable);
        mEditText.setSingleLine();
        mContentLinearLayout.addView(mEditText);

        mHistoryTv = new TextView(mContext);
        mHistoryTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,dip2px(14));
        mHistoryTv.setLineSpacing(1.2f, 1.2f);
        mHistoryTv.setTextColor(Color.GRAY);
        mHistoryTv.setLayoutParams(tvlp);
        mHistoryTv.setVisibility(View.GONE);
        mContentLinearLayout.addView(mHistoryTv);

        scrollView.addView(mContentLinearLayout);

        LinearLayout mLlButton = new LinearLayout(mContext);
        mLlButton.setOrientation(LinearLayout.HORIZONTAL);
        mLlButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams mLlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLlp.width = LayoutParams.MATCH_PARENT;
        mLlp.height = dip2px(48);
        mLlp.gravity = Gravity.CENTER_VERTICAL;
        mLlButton.setLayoutParams(mLlp);
        LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        plp.width = 0;
        plp.height = LayoutParams.MATCH_PARENT;
        // plp is shared by both buttons. Width 0 with weight 1 each splits the bar into equal
        // halves, or gives the positive button the full width when it is alone.
        plp.weight = 1;
        mPositiveTv = new TextView(mContext);
        mPositiveTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,dip2px(20));
        mPositiveTv.setClickable(true);
        mPositiveTv.setText(positiveStr);
        mPositiveTv.setGravity(Gravity.CENTER);
        mPositiveTv.setTextColor(Color.parseColor("#00CCFF"));
        mPositiveTv.setLayoutParams(plp);
        mPositiveTv.setOnClickListener(this);
        mLlButton.addView(mPositiveTv);

        // The divider is added before the negative button, so the bar reads positive, divider,
        // negative.
        if (!TextUtils.isEmpty(negativeStr)) {
            mNegativeTv = new TextView(mContext);
            mNegativeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,dip2px(20));
            mNegativeTv.setText(negativeStr);
            mNegativeTv.setClickable(true);
            mNegativeTv.setGravity(Gravity.CENTER);
            mNegativeTv.setTextColor(Color.parseColor("#00CCFF"));
            mNegativeTv.setLayoutParams(plp);
            mNegativeTv.setOnClickListener(this);
            LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            vlp.width = 1;
            vlp.topMargin = 8;
            vlp.bottomMargin = 8;
            vlp.height = LayoutParams.MATCH_PARENT;
            mVLine = new View(mContext);
            mVLine.setBackgroundColor(Color.parseColor("#aaaaaa"));
            mVLine.setLayoutParams(vlp);
            mLlButton.addView(mVLine);
            mLlButton.addView(mNegativeTv);
        }

        View hline = new View(mContext);
        LinearLayout.LayoutParams hlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hlp.width = LayoutParams.MATCH_PARENT;
        hlp.leftMargin = 30;
        hlp.rightMargin = 30;
        hlp.height = 1;
        hline.setBackgroundColor(Color.parseColor("#aaaaaa"));
        hline.setLayoutParams(hlp);
        // Children stack top to bottom in add order: title, scroll area, divider line, button bar.
        mLlContainer.addView(mTitleTv);
        mLlContainer.addView(scrollView);
        mLlContainer.addView(hline);
        mLlContainer.addView(mLlButton);
        setContentView(mLlContainer);
        Window dialogWindow = getWindow();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics d = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(d);
        int screenWidth = d.widthPixels;
        int screenHeight = d.heightPixels;
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Integer division runs first: a 1080 x 1920 display gives 1080/4*3 = 810 by 1920/4*3 =
        // 1440 pixels.
        p.width = screenWidth / 4 * 3;
        p.height = screenHeight / 4 * 3;
        dialogWindow.setAttributes(p);

        // Both read preferences through mContext, so they rely on the constructor having set it
        // before initView. One prefills the input, the other shows the history.
        getLastAccount();
        getAccountHistory();
    }

    /**
     * Posts to the UI thread so it can be called from the login callback. It clears the scroll
     * content, dropping the input and history views, and shows only the given text in the prompt
     * view. Does nothing once mContext is null.
     */
    public void setContent(final String content) {
        if (mContentTv != null && mContext != null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mContentLinearLayout.removeAllViews();
                    mContentLinearLayout.addView(mContentTv);
                    mContentTv.setText(content);
                }
            });
        }
    }

    /**
     * Switches to hint mode. The positive button gets a new label and from then on closes the
     * dialog, while the negative button and divider, if present, are hidden.
     */
    public void showHint(){
        if (mContext == null) {
            return;
        }
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mType = TYPE_HINT;
                mPositiveTv.setText("知道了");
                if (mNegativeTv != null) {
                    mNegativeTv.setVisibility(View.GONE);
                }
                if (mVLine != null) {
                    mVLine.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Only sets the mode read by positive(); labels and button visibility stay as they are.
     */
    public void setType(int type){
        this.mType = type;
    }

    /**
     * Float overload, chosen only for float arguments; the int literals in this class resolve to
     * the int overload below. It adds 0.5 without truncating, so 14f at density 1.5 yields 21.5.
     */
    public static float dip2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return dpValue * scale + 0.5f;
    }

    /**
     * Dispatches by view identity to the two handlers; only these two views register this
     * listener.
     */
    public void onClick(View v) {
        if(v == mPositiveTv)
            positive();
        else if(v == mNegativeTv)
            negative();
    }

    /**
     * Clearing mContext after the platform dismiss makes setContent, showHint, save, showToast and
     * showFloatView skip their work afterwards.
     */
    public void dismiss() {
        super.dismiss();
        mContext = null;
    }

    /**
     * In login or switch mode it validates the trimmed input and starts the login; in hint mode it
     * closes the dialog.
     */
    private void positive() {
        switch (mType) {
            case TYPE_LOGIN:
            case TYPE_SWITCH:
                if (mEditText != null) {
                    final String input = mEditText.getText().toString().trim();
                    // Anchored pattern of exactly 6 to 10 ASCII letters or digits. "abc123"
                    // passes, while "abc" (too short), "abcdefghijk" (11 characters) and "ab c12"
                    // fail.
                    String patternNameStr = "^[A-Za-z0-9]{6,10}$";
                    if (!Pattern.matches(patternNameStr, input)) {
                        showToast(mContext, "输入账号不合法");
                    } else {
                        SimulateUtils.getInstance().login(mContext, input, new SimulateUtils.SimulateUtilsCallBack() {
                            @Override
                            public void onSuccess(String ok) {
                                setContent("登录成功！以下是登录信息\n\n" + ok);
                                showFloatView();
                                showHint();
                                save(input);
                            }

                            @Override
                            public void onFail(String error) {
                                setContent("登录失败！以下是失败信息\n\n" + error);
                                SDKHelper.loginFail();
                                showHint();
                            }
                        });
                    }
                }
                break;
            // Closing from hint mode does not call SDKHelper, unlike the negative button.
            case TYPE_HINT:
                mContext = null;
                dismiss();
                break;
        }
    }

    /**
     * Only reachable when a negative label was given; it reports a failed login to the SDK before
     * closing.
     */
    private void negative() {
        SDKHelper.loginFail();
        dismiss();
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 18dp gives (int)(49.5 + 0.5) = 50. It uses the
     * system display density, not the activity's resources.
     */
    public static int  dip2px( int dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Updates the "&"-joined account list in preferences; positive() calls it only after a
     * successful login.
     */
    private void save(String data) {
        if (mContext != null) {
            SharedPreferences sp = mContext.getSharedPreferences("TAN", Context.MODE_PRIVATE);
            String local = sp.getString("record", "");
            SharedPreferences.Editor edit = sp.edit();
            // An empty record becomes just the account. Otherwise the next branch wraps both
            // record and account in "&" so only whole entries match; for example, "abc123" is not
            // found in "abc1234&xyz999".
            if (TextUtils.isEmpty(local)) {
                edit.putString("record", data);
            } else if (("&" + local + "&").contains("&" + data + "&")) {
                // Move the account to the front of the "&"-separated record
                String[] origins = local.split("&");
                // Swaps the found entry with the first one rather than shifting the rest. Saving
                // "cccccc" into "aaaaaa&bbbbbb&cccccc" gives "cccccc&bbbbbb&aaaaaa".
                for (int i = 0; i < origins.length; i++) {
                    if (origins[i].equals(data)) {
                        String tmp = origins[0];
                        origins[0] = origins[i];
                        origins[i] = tmp;
                    }
                }
                // Rejoins the entries with "&"; the empty check only skips the separator before
                // the first entry.
                String result = "";
                for (String origin : origins) {
                    if (TextUtils.isEmpty(result)) {
                        result = origin;
                    } else
                        result += "&" + origin;
                }
                edit.putString("record", result);
            } else {
                // A new account is prepended, so "dddddd" onto "aaaaaa&bbbbbb" gives
                // "dddddd&aaaaaa&bbbbbb"; the list has no length cap.
                edit.putString("record", data + "&" + local);
            }
            // apply writes to disk asynchronously, while the in-memory preferences already hold
            // the new value.
            edit.apply();
        }
    }

    /**
     * Prefills the input with the first record entry, the latest login; an empty or missing record
     * leaves the input blank.
     */
    private void getLastAccount(){
        SharedPreferences sp = mContext.getSharedPreferences("TAN", Context.MODE_PRIVATE);
        String local = sp.getString("record", "");
        String result = "";
        if (!TextUtils.isEmpty(local)) {
            String[] origins = local.split("&");
            if (origins != null && origins.length > 0)
                result = origins[0];
        }
        if (!TextUtils.isEmpty(result) && mEditText != null && mContext != null) {
            final String temp = result;
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mEditText.setText(temp);
                }
            });
        }
    }

    /**
     * Lists every stored account, one per line under a heading, and reveals the history view; with
     * no record the view stays hidden.
     */
    private void getAccountHistory(){
        SharedPreferences sp = mContext.getSharedPreferences("TAN", Context.MODE_PRIVATE);
        String local = sp.getString("record", "");
        System.out.println(local);
        String result = "";
        if (!TextUtils.isEmpty(local)) {
            String[] origins = local.split("&");
            System.out.println(origins.length);
            if (origins != null && origins.length > 0) {
                for (String origin : origins) {
                    result += origin + "\n";
                }
                result = "账号登录记录：\n" + result;
            }
        }
        if (!TextUtils.isEmpty(result) && mHistoryTv != null && mContext != null) {
            final String temp = result;
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mHistoryTv.setVisibility(View.VISIBLE);
                    mHistoryTv.setText(temp);
                }
            });
        }
    }

    /**
     * Skips silently when the activity is null, as after dismiss.
     */
    private void showToast(final Activity activity, final String msg) {
        if(activity != null ) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Attaches the shared FloatView to the activity's content once. The parent check stops a later
     * login from adding a view that already has a parent, which the platform would reject.
     * Exceptions raised while posting are swallowed.
     */
    private void showFloatView(){
        try{
            if(mContext != null && mContext instanceof Activity){
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        if(FloatView.getInstance(mContext).getParent() == null)
                            mContext.addContentView(FloatView.getInstance(mContext),params);
                    }

                });

            }
        }catch (Exception e){

        }
    }

}
