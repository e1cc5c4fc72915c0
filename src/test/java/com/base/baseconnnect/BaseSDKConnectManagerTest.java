/*
 * Checks under Robolectric that a hot config string turns tracking off while keeping
 * fingerprinting on, and that an attribute on the block list is left out of the device info map.
 */
package com.base.baseconnnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.base.commonlib.device.AttriBlackHelper;
import com.base.commonlib.device.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BaseSDKConnectManagerTest {

    @Test
    public void theHotConfigSwitchesTrackingAndTheBlockListKeepsDeviceValuesOut() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceUtil.getInstance().init(app);
        BaseSDKConnectManager manager = BaseSDKConnectManager.getInstance();
        // Before any hot config is set, the tracking switch reads as on.
        assertTrue(manager.getTrackConfig(app));
        // A track_switch of 0 turns tracking off, and a fingerprint_switch_371 of 1 keeps
        // fingerprinting on.
        manager.setTrackConfig(app, "{\"switch\":{\"track_switch\":0,\"fingerprint_switch_371\":1}}");
        assertFalse(manager.getTrackConfig(app));
        assertTrue(manager.getFingerprintConfig(app));

        // With 1 on the block list, the info rebuilt by update lacks brand but keeps model, and
        // sdk_ver repeats the version passed in.
        AttriBlackHelper.setBlackList(Collections.singletonList(1));
        manager.update();
        Map<String, Object> info = manager.getBsDeviceInfo("1.0.0");
        assertFalse(info.containsKey("brand"));
        assertTrue(info.containsKey("model"));
        assertEquals("1.0.0", info.get("sdk_ver"));
        // Clears the shared block list so it doesn't carry into other tests; this line is skipped
        // when an assertion above fails.
        AttriBlackHelper.setBlackList(Collections.<Integer>emptyList());
    }
}
