/*
 * Stand-in for the game activity the channel adapter serves (it can't be had here): a web game's shell. It
 * has the framework load the adapter, forwards its lifecycle to it, and calls it from buttons as the game
 * would; each outcome the game hears is listed on screen. LoadURL shows the game's page address. The calls the
 * adapter doesn't make, the game makes on the SDK's facade itself: logout, whether logged in, the user's info,
 * the SDK's ids (channel, SDK type, fingerprint, device id, ad channel), the agreements on demand, the H5
 * container, a portal URI, share, the free-traffic address of its page, account protection, the captcha, its cloud
 * archive (its local save uploaded, the archive's info, the archive downloaded to a path, deleted, the archive
 * manager screen), the heartbeat's stop and start, whether the player is real-name verified, pay by product id,
 * the order's resume query and the exit screen.
 */
package com.ky.jjzsgzj.bilibili;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.socializelib.config.SharePlatform;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.calvalio.pub.GSCPubCommon;
import com.calvalio.webcontainer.bridgehandler.OpenUriBridgeHandler;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.OrderCallbackListener;
import com.wellavan.sdk.SDKBase;
import com.wellavan.sdk.SDKMgs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Supplier;

public class MainActivity extends Activity {

    /** Everything the game heard, oldest first. */
    public static final List<String> CALLBACKS = new ArrayList<>();
    private static MainActivity current;
    /** The archive id of the latest archive info the game heard. */
    private static String archiveId;
    private int saves;

    private SDKBase sdk;
    private TextView log;
    private TextView page;
    private LinearLayout buttons;
    /** The game's number of the last order it paid. */
    private String lastOrder = "";

    public static void received(String what) {
        CALLBACKS.add(what);
        final MainActivity shown = current;
        if (shown != null) {
            shown.runOnUiThread(() -> shown.log.append("\n" + what));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        setTitle("Game");
        buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        page = new TextView(this);
        log = new TextView(this);
        log.setText("callbacks:");
        buttons.addView(page);
        buttons.addView(log);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(buttons);
        setContentView(scroll);

        sdk = SDKMgs.GetIns().load(this);
        sdk.onCreate(savedInstanceState);
        LoadURL();
        button("InitSDK", v -> sdk.InitSDK());
        button("Login", v -> sdk.Login());
        button("SubmitInfo login", v -> sdk.SubmitInfo("{\"subType\":\"login\",\"roleId\":\"r1\",\"roleName\":\"Knight\"}"));
        button("SubmitInfo create", v -> sdk.SubmitInfo("{\"subType\":\"create\",\"roleId\":\"r1\",\"roleName\":\"Knight\"}"));
        button("Pay", v -> sdk.Pay(payOrder()));
        button("Logout", v -> sdk.Logout());
        button("Exit", v -> sdk.Exit());
        button("AccountLogout", v -> GSCPubCommon.getInstance().logout(listener("logout")));
        button("IsLogin", v -> GSCPubCommon.getInstance().isLogin(listener("isLogin")));
        button("UserInfo", v -> GSCPubCommon.getInstance().getUserInfo(listener("getUserInfo")));
        button("ChannelId", v -> received("getChannelId " + GSCPubCommon.getInstance().getChannelId(this)));
        button("SdkType", v -> received("getSdkType " + GSCPubCommon.getInstance().getSdkType()));
        button("Fingerprint", v -> received("getFingerprint " + GSCPubCommon.getInstance().getFingerprint()));
        button("SdkDeviceId", v -> received("getSdkDeviceId " + GSCPubCommon.getInstance().getSdkDeviceId(this)));
        button("AdChannel", v -> received("getAdChannel " + GSCPubCommon.getInstance().getAdChannel(this)));
        button("Privacy", v -> GSCPubCommon.getInstance().showAgreementWithPrivacy(listener("showAgreementWithPrivacy")));
        button("Licence", v -> GSCPubCommon.getInstance().showAgreementWithLicence(listener("showAgreementWithLicence")));
        button("OpenWeb", v -> openWeb());
        button("OpenUri", v -> GSCPubCommon.getInstance().openUri(OpenUriBridgeHandler.PORTAL
                + "/common/web?url=https%3A%2F%2Fgame.portal.example%2Fevent&enable_close=true&toolbar=true", listener("openUri")));
        button("Share", v -> GSCPubCommon.getInstance().share(this, shareParam(), shareListener()));
        button("Share WeChat", v -> GSCPubCommon.getInstance().share(this, SharePlatform.WEIXIN, shareParam(), shareListener()));
        button("FreeUrl", v -> GSCPubCommon.getInstance().getFreeUrl(this, sdk.GetUrl(), "1", "", listener("freeUrl")));
        button("AccountProtect", v -> GSCPubCommon.getInstance().accountProtect(listener("accountProtect")));
        button("Captcha", v -> GSCPubCommon.getInstance().showGeetestView(listener("captcha")));
        File save = new File(getFilesDir(), "save.dat");
        File restored = new File(getFilesDir(), "restored/save.dat");
        button("Archive check", v -> GSCPubCommon.getInstance().checkArchiveInit(this, listener("checkArchiveInit")));
        button("Archive upload", v -> uploadArchive(save));
        button("Archive info", v -> GSCPubCommon.getInstance().fetchArchiveInfo(this, listener("fetchArchiveInfo")));
        // The game loads the archive it downloaded: the save it uploaded, byte for byte.
        button("Archive download", v -> GSCPubCommon.getInstance().downloadArchive(this, archiveId, restored.getPath(),
                listener("downloadArchive", () -> ", loaded " + loaded(save, restored))));
        button("Archive delete", v -> GSCPubCommon.getInstance().deleteArchive(this, archiveId, listener("deleteArchive")));
        button("Archive manager", v -> GSCPubCommon.getInstance().openArchiveManager(this, save.getPath(), "save " + saves,
                System.currentTimeMillis(), listener("openArchiveManager")));
        button("StartHeart", v -> GSCPubCommon.getInstance().startHeart(this));
        button("StopHeart", v -> GSCPubCommon.getInstance().stopHeart(this));
        button("IsRealNameAuth", v -> GSCPubCommon.getInstance().isRealNameAuth(listener("isRealNameAuth")));
        button("PayV2", v -> GSCPubCommon.getInstance().payV2(Long.parseLong(uid()), "player", "r1", "1", "p68", new OrderCallbackListener() {
            @Override
            public void onSuccess(String productId, String bsTradeNo) {
                received("payV2 success " + productId + " " + bsTradeNo);
            }

            @Override
            public void onFailed(String productId, ObraTixError error) {
                received("payV2 failed " + productId + " " + error.getErrorCode() + " " + error.getErrorMessage());
            }

            @Override
            public void onError(String productId, ObraTixError error) {
                onFailed(productId, error);
            }
        }));
        button("OrderResume", v -> GSCPubCommon.getInstance().getOrderResume(lastOrder, "1", listener("resume")));
        button("ExitGame", v -> GSCPubCommon.getInstance().exit(() -> received("exit")));
    }

    /** The game saves (each save longer than the one before, as the game goes on) and uploads the save. */
    private void uploadArchive(File save) {
        StringBuilder data = new StringBuilder();
        for (int level = 0; level < 100 * (saves + 1); level++) {
            data.append("level ").append(level).append(" cleared\n");
        }
        try {
            Files.write(save.toPath(), data.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            received("save " + e);
            return;
        }
        saves++;
        GSCPubCommon.getInstance().uploadArchive(this, save.getPath(), "save " + saves, System.currentTimeMillis(),
                listener("uploadArchive"));
    }

    private static String loaded(File save, File restored) {
        try {
            return restored.length() + " bytes, " + (Arrays.equals(Files.readAllBytes(save.toPath()),
                    Files.readAllBytes(restored.toPath())) ? "the same as the save" : "not the save");
        } catch (IOException e) {
            return e.toString();
        }
    }

    private String uid() {
        return getSharedPreferences("demouser", MODE_PRIVATE).getString("uid", "0");
    }

    /** The game's event page in the H5 container, landscape, with its toolbar. */
    private void openWeb() {
        try {
            GSCPubCommon.getInstance().openWebContainer("https://game.portal.example/event", true,
                    Collections.singletonMap("from", "game"), true, () -> received("web container closed"));
        } catch (Exception e) {
            received("openWebContainer " + e);
        }
    }

    private static BaseShareParam shareParam() {
        return new BaseShareParam("Knight", "Play with me", "https://game.portal.example/play/g2001");
    }

    private static ShareLisener shareListener() {
        return (platform, code, message) -> received("share " + platform + " " + code + " " + message);
    }

    private static CallbackListener listener(String call) {
        return listener(call, () -> "");
    }

    /** Tells what the call gave, and then what the game made of it. */
    private static CallbackListener listener(String call, Supplier<String> then) {
        return new CallbackListener() {
            @Override
            public void onSuccess(Bundle result) {
                StringBuilder text = new StringBuilder(call);
                if (result == null) {
                    // The archive info when the account has no archive.
                    result = new Bundle();
                    text.append(" none");
                }
                archiveId = result.getString("archiveId", archiveId);
                for (String key : new TreeSet<>(result.keySet())) {
                    text.append(' ').append(key).append('=').append(result.get(key));
                }
                received(text + then.get());
            }

            @Override
            public void onFailed(ObraTixError error) {
                received(call + " failed " + error.getErrorCode() + " " + error.getErrorMessage());
            }

            @Override
            public void onError(ObraTixError error) {
                received(call + " error " + error.getErrorCode() + " " + error.getErrorMessage());
            }
        };
    }

    /** The game's page: the address the adapter reads from the game's channel.json. */
    public void LoadURL() {
        page.setText("game page: " + sdk.GetUrl());
    }

    private String payOrder() {
        lastOrder = "o" + System.currentTimeMillis();
        return "{\"username\":\"player\",\"uid\":\"" + uid() + "\",\"role\":\"r1\",\"serverId\":\"1\",\"total_fee\":600,"
                + "\"game_money\":60,\"out_trade_no\":\"" + lastOrder + "\",\"subject\":\"60 gems\","
                + "\"body\":\"60 gems\",\"extension_info\":\"x\",\"notify_url\":\"https://game.portal.example/notify\","
                + "\"order_sign\":\"s\"}";
    }

    private void button(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        buttons.addView(button);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.onDestroy();
        if (current == this) {
            current = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        sdk.onBackPressed();
        super.onBackPressed();
    }
}
