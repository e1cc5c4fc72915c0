package cloudhost;

import android.os.Handler;
import android.os.Looper;

import com.vallerex.cloudgame.message.BaseCloudGameMessageHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;

/**
 * Stand-in (stubs/): the cloud-game host a game runs on, driven by a run or a test. It is the far
 * end of the two vendor message SDK stand-ins (com.cloudplay.messagesdk, com.alibaba.cloudgame):
 * it keeps every message the game sends and answers as a host does: "init" with a new session key
 * under its own RSA public key ("rsa_key"), "initLogin" with the login of the player signed in on
 * the host (after signIn, until the game acknowledges with "login"), "pay" by opening its cashier
 * for the order ("pay" with the host's order number), and, when the driver calls finishPay, the end
 * of that payment ("pay_finish" with the order's pay type). It never says an order is paid. A
 * silent host answers nothing. Replies reach the game on the main thread.
 */
public class CloudHost {

    /** A host that talks to the game through com.cloudplay.messagesdk.MessageSDK. */
    public static final int MESSAGE_SDK = 1;

    /** A host that talks to the game through com.alibaba.cloudgame.RemoteData. */
    public static final int REMOTE_DATA = 2;

    /** The far end of one game connection. */
    public interface Channel {
        void deliver(String message);
    }

    private static volatile CloudHost sRunning;

    /** Puts the game on a cloud host of the given kind. */
    public static CloudHost start(int kind) {
        sRunning = new CloudHost(kind);
        return sRunning;
    }

    /** Takes the game off the cloud host. */
    public static void stop() {
        sRunning = null;
    }

    /** The host the game runs on when it talks through the given kind, else null. */
    public static CloudHost running(int kind) {
        CloudHost host = sRunning;
        return host != null && host.kind == kind ? host : null;
    }

    public final int kind;
    public final List<JSONObject> received = new CopyOnWriteArrayList<>();
    public volatile boolean silent;
    public String packageName;
    public String accessKeyId;
    public String sessionKey;
    private volatile Channel game;
    private KeyPair keyPair;
    private JSONObject login;
    private boolean loginAcknowledged;
    private JSONObject openOrder;
    private int orders;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private CloudHost(int kind) {
        this.kind = kind;
    }

    public void connect(Channel channel, String packageName, String accessKeyId) {
        this.game = channel;
        this.packageName = packageName;
        this.accessKeyId = accessKeyId;
    }

    public void disconnect(Channel channel) {
        if (game == channel) {
            game = null;
        }
    }

    public boolean isConnected() {
        return game != null;
    }

    /** The player signs in on the host; the next initLogin is answered with this login. */
    public synchronized void signIn(String accessKey, String buvid, boolean enablePay) throws JSONException {
        login = new JSONObject()
                .put(BaseCloudGameMessageHandler.COMMAND_TYPE, BaseCloudGameMessageHandler.COMMAND_LOGIN)
                .put(BaseCloudGameMessageHandler.COMMAND_ACCESS_KEY, accessKey)
                .put(BaseCloudGameMessageHandler.COMMAND_BUIVD, buvid)
                .put(BaseCloudGameMessageHandler.COMMAND_ENABLE_PAY, enablePay ? "1" : "0");
        loginAcknowledged = false;
    }

    /** The player leaves the host's cashier: the open order's payment ends. */
    public synchronized void finishPay() throws JSONException {
        if (openOrder != null) {
            send(reply(BaseCloudGameMessageHandler.COMMAND_PAY_FINISH, BaseCloudGameMessageHandler.COMMAND_PAY_TYPE,
                    openOrder.optString(BaseCloudGameMessageHandler.COMMAND_PAY_TYPE)));
            openOrder = null;
        }
    }

    /** A message from the game. */
    public synchronized void receive(String text) throws Exception {
        JSONObject message = new JSONObject(text);
        received.add(message);
        System.out.println("[cloud host] received " + text);
        if (silent) {
            return;
        }
        switch (message.optString(BaseCloudGameMessageHandler.COMMAND_TYPE)) {
            case BaseCloudGameMessageHandler.COMMAND_INIT:
                send(reply(BaseCloudGameMessageHandler.COMMAND_RSA_KEY, BaseCloudGameMessageHandler.COMMAND_DATA, newSessionKey()));
                break;
            case BaseCloudGameMessageHandler.COMMAND_INIT_LOGIN:
                if (login != null && !loginAcknowledged) {
                    send(login);
                }
                break;
            case BaseCloudGameMessageHandler.COMMAND_LOGIN:
                loginAcknowledged = true;
                break;
            case BaseCloudGameMessageHandler.COMMAND_PAY:
                openOrder = message;
                send(reply(BaseCloudGameMessageHandler.COMMAND_PAY, BaseCloudGameMessageHandler.COMMAND_DATA, "order" + (++orders)));
                break;
            case BaseCloudGameMessageHandler.COMMAND_DESTROY:
                openOrder = null;
                break;
        }
    }

    /** Sends a message to the game, as the replies above go. */
    public void send(JSONObject message) {
        final String text = message.toString();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Channel channel = game;
                if (channel != null) {
                    channel.deliver(text);
                }
            }
        });
    }

    private static JSONObject reply(String type, String key, String value) throws JSONException {
        return new JSONObject().put(BaseCloudGameMessageHandler.COMMAND_TYPE, type).put(key, value);
    }

    /** A new session key, sent RSA-encrypted under the host's public key. */
    private String newSessionKey() throws Exception {
        if (keyPair == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keyPair = generator.generateKeyPair();
        }
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        StringBuilder hex = new StringBuilder();
        for (byte b : key) {
            hex.append(String.format("%02x", b));
        }
        sessionKey = hex.toString();
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keyPair.getPublic());
        return Base64.getEncoder().encodeToString(cipher.doFinal(sessionKey.getBytes("UTF-8")));
    }
}
