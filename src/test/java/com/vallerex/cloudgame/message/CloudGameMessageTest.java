/*
 * Tests run CloudGameMessage against a CloudHost started in the same process, which either replies
 * to messages or stays silent so the timeouts fire. Listener writes each callback as a line of
 * text into calls, and the tests compare these strings. Timeouts are checked by moving the main
 * looper's clock with idleFor, down to the millisecond, while await polls in real time for work
 * done on other threads. reset runs before and after each test and clears the singleton, the
 * platform and the host.
 */
package com.vallerex.cloudgame.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import cloudhost.CloudHost;

@RunWith(RobolectricTestRunner.class)
public class CloudGameMessageTest {

    /**
     * Callbacks can be added from other threads while the test reads the list, so a copy-on-write
     * list is used.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final Listener listener = new Listener();
    private final ShadowLooper main = shadowOf(Looper.getMainLooper());
    private CloudHost host;
    private CloudGameMessage message;

    private class Listener implements CloudGameMessageListener, CloudGamePayMessageListener {
        public void sdkInit(int code, String msg) {
            calls.add("sdkInit " + code + " " + msg);
        }

        public void messageInitLogin(int code, String msg, String userId, String buvid, boolean enablePay) {
            calls.add("login " + code + " " + userId + " " + buvid + " " + enablePay);
        }

        public void messageInit(int code, String msg, String rsaKey) {
            calls.add("init " + code + " " + msg + " " + rsaKey);
        }

        public void messagePayStart(int code, String msg, String data) {
            calls.add("payStart " + code + " " + msg + " " + data);
        }

        public void messagePayFinish(int code, String msg, String payType) {
            calls.add("payFinish " + code + " " + msg + " " + payType);
        }

        public void report(int code, String msg) {
        }
    }

    @Before
    @After
    public void reset() {
        // Clears isLoop on the old instance's handler before that instance is dropped.
        if (CloudGameMessage.sInstance != null && CloudGameMessage.sInstance.mMessageHandler != null) {
            CloudGameMessage.sInstance.mMessageHandler.isLoop = false;
        }
        CloudGameMessage.sInstance = null;
        CloudGameMessage.mPlatform = 0;
        CloudHost.stop();
        calls.clear();
    }

    private void start(int kind, boolean silent) {
        host = CloudHost.start(kind);
        host.silent = silent;
        message = CloudGameMessage.getInstance();
        message.init(RuntimeEnvironment.getApplication(), listener);
        message.setCloudGamePayMessageListener(listener);
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 5000 ms of real time, sleeping 20 ms and idling the main looper on each
        // round so posted callbacks run; it fails with "timed out" otherwise.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            main.idle();
        }
    }

    @Test
    public void silentHostTimesOutInitAfter5sAndInitLoginAfter20s() throws Exception {
        start(CloudHost.MESSAGE_SDK, true);
        // both timeouts armed (init's and the first initLogin's) before the clock moves
        await(() -> message.mMessageHandler.getDelayHandler().hasMessages(BaseCloudGameMessageHandler.INIT_MESSAGE_DELAY)
                && message.mMessageHandler.getDelayHandler().hasMessages(BaseCloudGameMessageHandler.INIT_LOGIN_MESSAGE_DELAY));
        // 4999 ms shows no init timeout, and one more ms reaches 5000 ms; 15 s more reaches 20 s
        // for the initLogin timeout, after which the loop has stopped.
        main.idleFor(Duration.ofMillis(4999));
        assertFalse(calls.contains("init -1 message time out null"));
        main.idleFor(Duration.ofMillis(1));
        assertTrue(calls.contains("init -1 message time out null"));
        main.idleFor(Duration.ofSeconds(15));
        assertTrue(calls.contains("login -1 null null false"));
        assertFalse(message.mMessageHandler.isLoop);
    }

    @Test
    public void payThroughHostGetsStartAndFinishReplies() throws Exception {
        start(CloudHost.REMOTE_DATA, false);
        // The WX pay type goes out as pay_type "1", and the host answers payStart with data
        // order1.
        message.pay("product", CloudGameMessage.CLOUD_GAME_PAY_TYPE_WX, listener);
        main.idle();
        assertTrue(calls.contains("payStart 0 Pay Start order1"));
        JSONObject pay = host.received.stream().filter(m -> "pay".equals(m.optString("type"))).findFirst().get();
        assertEquals("1", pay.getString("pay_type"));
        // without a session key the order data is not sent
        assertFalse(pay.has("data"));
        host.finishPay();
        main.idle();
        assertTrue(calls.contains("payFinish 0 Pay Finish 1"));
        // Moving 300 s on fires no timeout callback, so the replies cancelled both pay timers.
        main.idleFor(Duration.ofSeconds(300));
        assertFalse(calls.toString().contains("payStart -1") || calls.toString().contains("payFinish -1"));
    }

    @Test
    public void silentHostTimesOutPayStartAfter5sAndFinishAfter300s() {
        start(CloudHost.MESSAGE_SDK, true);
        message.pay("product", CloudGameMessage.CLOUD_GAME_PAY_TYPE_AL, listener);
        // 4999 + 1 ms reaches the 5000 ms start timeout; 294999 + 1 ms more reaches 300000 ms in
        // all for the finish timeout.
        main.idleFor(Duration.ofMillis(4999));
        assertFalse(calls.contains("payStart -1 message time out null"));
        main.idleFor(Duration.ofMillis(1));
        assertTrue(calls.contains("payStart -1 message time out null"));
        main.idleFor(Duration.ofMillis(294999));
        assertFalse(calls.contains("payFinish -1 message time out null"));
        main.idleFor(Duration.ofMillis(1));
        assertTrue(calls.contains("payFinish -1 message time out null"));
    }

    @Test
    public void repliesMissingTheirFieldsFailThroughTheirType() throws Exception {
        start(CloudHost.MESSAGE_SDK, true);
        host.send(new JSONObject().put("type", "pay"));
        host.send(new JSONObject().put("type", "pay_finish"));
        host.send(new JSONObject().put("type", "rsa_key"));
        host.send(new JSONObject().put("type", "login"));
        host.send(new JSONObject().put("type", "unknown"));
        main.idle();
        // Each typed reply without its fields fails through its own callback with -1, a login
        // without fields gives code 0 with empty ids and false, and an unknown type adds no call.
        assertEquals("[sdkInit 0 message server start success, payStart -1 paymessage failure null, "
                + "payFinish -1 pay_finishmessage failure null, init -1 rsa_keymessage failure null, login 0   false]",
                calls.toString());
    }
}
