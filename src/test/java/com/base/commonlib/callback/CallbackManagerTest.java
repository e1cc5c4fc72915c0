/*
 * Checks that the shared CallbackManager singleton hands a result to the callback registered under
 * a key at most once, and that a callback may register a new one under its own key. Callbacks are
 * added with registerCallback, and results go out through the object from getCallback(), which
 * picks the callback by key.
 */
package com.base.commonlib.callback;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallbackManagerTest {

    @Test
    public void deliversOnceByKeyThenForgets() {
        final List<String> got = new ArrayList<>();
        CallbackManager manager = CallbackManager.getInstance();
        manager.registerCallback("key_login", result -> got.add(result.getString("code")));
        manager.registerCallback("key_pay", result -> got.add("pay"));

        Bundle bundle = new Bundle();
        bundle.putString("code", "0");
        manager.getCallback().callback("key_login", bundle);
        // The second call for the same key finds nothing, so the list stays at one entry: the
        // first delivery removed the registration.
        manager.getCallback().callback("key_login", bundle);
        // A key with no registration is ignored and does not fail.
        manager.getCallback().callback("unknown", bundle);

        assertEquals(1, got.size());
        assertEquals("0", got.get(0));
    }

    @Test
    public void keepsARegistrationMadeInsideTheCallback() {
        // e.g. a game that asks for a login again from its failed login's callback
        final List<String> got = new ArrayList<>();
        final CallbackManager manager = CallbackManager.getInstance();
        manager.registerCallback("key_login", result -> {
            got.add("first");
            // This new registration must outlive the delivery that is running: the second call
            // below reaches it, so removing the delivered entry must not remove this one.
            manager.registerCallback("key_login", again -> got.add("second"));
        });
        manager.getCallback().callback("key_login", new Bundle());
        manager.getCallback().callback("key_login", new Bundle());

        assertEquals(Arrays.asList("first", "second"), got);
    }
}
