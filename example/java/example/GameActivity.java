/*
 * Shows a scrolling column of buttons, each of which calls one BLGMSDK or component method with
 * fixed sample data. Every callback the SDK delivers goes through show(), which adds it to the
 * static CALLBACKS list and appends it to an on-screen text log. onCreate must build the layout
 * before any button exists, because button() and show() rely on the two view fields it sets. Every
 * Activity lifecycle method calls super and then forwards to the BLGMSDK method of the same name.
 * The login, set-data and pay listeners are fields, so several buttons share each one.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrimex.integrate.BLGMSDK;
import com.evrimex.integrate.bean.CustomerServiceParams;
import com.evrimex.integrate.bean.InviteParams;
import com.evrimex.integrate.bean.LoginResult;
import com.evrimex.integrate.bean.PariseParams;
import com.evrimex.integrate.bean.PayParams;
import com.evrimex.integrate.bean.ShareParams;
import com.evrimex.integrate.bean.SubmitExtraDataParams;
import com.evrimex.integrate.callback.BlgmAdInitCallback;
import com.evrimex.integrate.callback.GameAntiAddictionCallBack;
import com.evrimex.integrate.callback.GameCheckWxAuthCallBack;
import com.evrimex.integrate.callback.GameExitCallBack;
import com.evrimex.integrate.callback.GameInitCallBack;
import com.evrimex.integrate.callback.GameInviteCallBack;
import com.evrimex.integrate.callback.GameLoginCallBack;
import com.evrimex.integrate.callback.GameLogoutCallback;
import com.evrimex.integrate.callback.GameNewPayCallBack;
import com.evrimex.integrate.callback.GamePariseCallBack;
import com.evrimex.integrate.callback.GameRealNameCallBack;
import com.evrimex.integrate.callback.GameRealNameInfoCallBack;
import com.evrimex.integrate.callback.GameSetDataBack;
import com.evrimex.integrate.callback.GameShareCallBack;
import com.evrimex.integrate.callback.SDKSwitchCallBack;
import com.evrimex.integrate.manager.BLGMAdComponent;
import com.evrimex.integrate.manager.BLGMCsComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game: the host's part of the aggregator. Reached through the action
 * {@code <package>.startAction} that SplashActivity starts; forwards its lifecycle to BLGMSDK and calls the
 * facade from its buttons, showing each callback it receives.
 */
public class GameActivity extends Activity {

    /** Every callback the game received, oldest first. */
    public static final List<String> CALLBACKS = new ArrayList<>();

    /**
     * show() appends here, so it needs onCreate to have run first; until then this field is null.
     */
    private TextView log;
    /**
     * The log view is this column's first child, so the callback text sits above every button.
     */
    private LinearLayout buttons;

    /**
     * Shared by the login and switchAccount buttons, so both report a LoginResult the same way,
     * serialized with toJsonString.
     */
    private final GameLoginCallBack loginCallBack = new GameLoginCallBack() {
        @Override
        public void loginSuccess(LoginResult result) {
            show("loginSuccess " + result.toJsonString());
        }

        @Override
        public void loginFail() {
            show("loginFail");
        }
    };

    /**
     * One listener for all five setData buttons, so an entry does not say which submit type it
     * answers.
     */
    private final GameSetDataBack setDataBack = new GameSetDataBack() {
        @Override
        public void setDataSuccess() {
            show("setDataSuccess");
        }

        @Override
        public void setDataFail() {
            show("setDataFail");
        }
    };

    /**
     * Shared by both startPay buttons; a successful order is reported through payTransactionId
     * rather than a separate success method.
     */
    private final GameNewPayCallBack payCallBack = new GameNewPayCallBack() {
        @Override
        public void payFail() {
            show("payFail");
        }

        @Override
        public void payTransactionId(String transactionId) {
            show("payTransactionId " + transactionId);
        }

        @Override
        public void payCancel() {
            show("payCancel");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK hears onCreate before any view is built, right after super, as the other
        // forwarders do.
        BLGMSDK.onCreate(savedInstanceState);
        ScrollView scroll = new ScrollView(this);
        buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        log = new TextView(this);
        log.setText("callbacks:");
        buttons.addView(log);
        scroll.addView(buttons);
        setContentView(scroll);

        // Only initSuccess is overridden, so any other GameInitCallBack method keeps the
        // interface's own behaviour and is not logged.
        button("initSDK", v -> BLGMSDK.initSDK(this, new GameInitCallBack() {
            @Override
            public void initSuccess() {
                show("initSuccess");
            }
        }));
        button("login", v -> BLGMSDK.login(this, "s1", loginCallBack));
        button("switchListener", v -> BLGMSDK.switchListener(this, new SDKSwitchCallBack() {
            @Override
            public void doSwitch() {
                show("doSwitch");
            }
        }));
        button("switchAccount", v -> BLGMSDK.switchAccount(this, loginCallBack));
        // Adds one button per submit type from 1 to 4.
        for (int type = 1; type <= 4; type++) {
            // The lambda needs an effectively final copy, because the loop variable changes on
            // each pass. For example, the third button submits type 3 with role level "30".
            final int submitType = type;
            button("setData " + type, v -> BLGMSDK.setData(this, role(submitType), setDataBack));
        }
        // Type 5 lies outside the loop's range 1 to 4; the rest of the data is built the same way,
        // with level "50".
        button("setData 5 (wrong type)", v -> BLGMSDK.setData(this, role(5), setDataBack));
        // The two pay buttons differ only in the money text: "6" here and "6.00" on the next, so
        // the SDK's handling of each can be compared.
        button("startPay", v -> BLGMSDK.startPay(this, pay("6"), payCallBack));
        button("startPay 6.00 (not whole yuan)", v -> BLGMSDK.startPay(this, pay("6.00"), payCallBack));
        // An empty anonymous class compiles only if GameExitCallBack declares no abstract method,
        // so nothing from exit is logged.
        button("exit", v -> BLGMSDK.exit(this, new GameExitCallBack() {
        }));
        button("logout", v -> BLGMSDK.logout(this, new GameLogoutCallback() {
            @Override
            public void logoutSuccess() {
                show("logoutSuccess");
            }
        }));
        button("setFloatVisible", v -> BLGMSDK.setFloatVisible(true));
        button("getRealNameInfo", v -> BLGMSDK.getRealNameInfo(this, new GameRealNameInfoCallBack() {
            @Override
            public void onSuccess(int code, String message) {
                show("realNameInfo " + code + " " + message);
            }

            @Override
            public void onFail() {
                show("realNameInfo fail");
            }
        }));
        button("registerRealName", v -> BLGMSDK.registerRealName(this, new GameRealNameCallBack() {
            @Override
            public void onSuccess(String type) {
                show("realName " + type);
            }

            @Override
            public void onFail(int code, String message) {
                show("realName fail " + code + " " + message);
            }
        }));
        // These queries return their answer directly, so it is shown at once, with no callback.
        button("isSupportRealName", v -> show("isSupportRealName " + BLGMSDK.isSupportRealName()));
        button("callCustomerService", v -> BLGMSDK.callCustomerService(this));
        button("isSupportForum", v -> show("isSupportForum " + BLGMSDK.isSupportForum()));
        button("openForum", v -> BLGMSDK.openForum(this));
        button("isLoginByQQ", v -> show("isLoginByQQ " + BLGMSDK.isLoginByQQ()));
        button("share", v -> BLGMSDK.share(this, new ShareParams(), new GameShareCallBack() {
        }));
        button("parise", v -> BLGMSDK.parise(this, new PariseParams(), new GamePariseCallBack() {
        }));
        button("invite", v -> BLGMSDK.invite(this, new InviteParams(), new GameInviteCallBack() {
        }));
        button("launchMarket", v -> BLGMSDK.launchMarket(this));
        button("antiAddiction", v -> BLGMSDK.antiAddiction(this, new GameAntiAddictionCallBack() {
        }));
        button("checkWxAuth", v -> BLGMSDK.checkWxAuth(new GameCheckWxAuthCallBack() {
            @Override
            public void onFail() {
                show("checkWxAuth fail");
            }
        }));
        // The ad component is reached through its getInstance() singleton, not through the BLGMSDK
        // facade.
        button("ad init", v -> BLGMAdComponent.getInstance().init(this, new BlgmAdInitCallback() {
            @Override
            public void onSuccess() {
                show("ad init success");
            }
        }));
        button("customer service page", v -> {
            CustomerServiceParams params = new CustomerServiceParams();
            // The fixed position 3 is handed unchanged to openServicePage.
            params.setPosition(3);
            BLGMCsComponent.getInstance().openServicePage(this, params);
        });
    }

    /**
     * Buttons are appended in call order, so the order of calls in onCreate is the order on
     * screen.
     */
    private void button(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        buttons.addView(button);
    }

    /**
     * The list entry is added before the view text; because the list is static, its entries
     * outlive this activity.
     */
    private void show(String callback) {
        CALLBACKS.add(callback);
        log.append("\n" + callback);
    }

    /**
     * Everything except the type and the level is fixed; the level is 10 × type, so type 2 gives
     * "20".
     */
    private SubmitExtraDataParams role(int type) {
        SubmitExtraDataParams params = new SubmitExtraDataParams();
        params.setSubmitType(type);
        params.setServerId("s1");
        params.setServerName("一区");
        params.setRoleId("r1");
        params.setRoleName("勇者");
        params.setRoleLevel(String.valueOf(10 * type));
        params.setRoleVIPLevel("3");
        params.setRoleBalance("100");
        params.setSociety("蓝队");
        params.setrExInfo("1700000000");
        return params;
    }

    /**
     * The order id comes from the current time in milliseconds, so each press normally sends a new
     * id. Two presses within the same millisecond would share one.
     */
    private PayParams pay(String money) {
        PayParams params = new PayParams();
        params.setOrderId("game-" + System.currentTimeMillis());
        params.setProductId("gem60");
        params.setProductName("60 宝石");
        params.setProductDesc("60 颗宝石");
        params.setMoney(money);
        params.setServerId("s1");
        params.setServerName("一区");
        params.setRoleId("r1");
        params.setRoleName("勇者");
        params.setRoleLevel("10");
        params.setRoleVIPLevel("3");
        params.setRoleParty("蓝队");
        params.setRoleBalance("100");
        params.setrExInfo("game-private");
        return params;
    }

    /**
     * This and each forwarder below call super first, then pass the same arguments to BLGMSDK.
     */
    @Override
    protected void onStart() {
        super.onStart();
        BLGMSDK.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BLGMSDK.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        BLGMSDK.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        BLGMSDK.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        BLGMSDK.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BLGMSDK.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BLGMSDK.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BLGMSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        BLGMSDK.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BLGMSDK.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BLGMSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * super runs first and by default finishes the activity, so the SDK hears the back press after
     * finishing has begun.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BLGMSDK.onBackPressed();
    }
}
