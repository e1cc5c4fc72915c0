/*
 * Tests RequestParams. buildParams fills in the common request parameters for a path, but leaves
 * device fields out of listed paths until the privacy policy is agreed. sign hashes the
 * parameters, salted with the app key passed to UpDataModel.init.
 */
package com.calvalio.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.base.commonlib.device.DeviceUtil;
import com.calvalio.base.model.UpDataModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RequestParamsTest {

    @Before
    public void initGame() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceUtil.getInstance().init(app);
        UpDataModel.init(app, "merchant", "app1", "server", "secret");
    }

    @Test
    public void listedPathsLoseDeviceFieldsUntilThePrivacyPolicyIsAgreed() {
        Map<String, String> before = RequestParams.buildParams("/api/client/share");
        assertEquals("app1", before.get("app_id"));
        // Before agreement, /api/client/share carries no udid or brand, while /api/client/login
        // does carry udid.
        assertFalse(before.containsKey("udid"));
        assertFalse(before.containsKey("brand"));
        assertTrue(RequestParams.buildParams("/api/client/login").containsKey("udid"));

        // Agreeing lifts the limit for the listed path.
        DeviceUtil.getInstance().setAgreePrivacyPolicy();
        assertTrue(RequestParams.buildParams("/api/client/share").containsKey("udid"));
    }

    @Test
    public void signHashesTheValuesInKeyOrderWithoutTheExcludedKeysSaltedWithTheAppKey() {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        params.put("B", "3");
        params.put("sign", "old");
        params.put("Token", "t");
        params.put("item_name", "n");
        // sign, Token and item_name are left out; the other keys sort case-sensitively as B, a, b,
        // so the values join to "312", which is salted with "secret".
        assertEquals(Md5Utils.md5WithSalt("312", "secret"), RequestParams.sign(params));
        // An empty map signs to an empty string.
        assertEquals("", RequestParams.sign(new HashMap<String, String>()));
    }
}
