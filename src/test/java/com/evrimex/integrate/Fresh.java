/*
 * Clears the static, non-final fields of the listed SDK classes by reflection, so each test sees
 * the SDK as a new process would. In each class, a field of the class's own exact type is set to
 * null, long and boolean fields become 0 and false, and a field named mRecord keeps its map with
 * every value set to false. Other static fields keep their values. The auth manager's timer is
 * cancelled before any field is touched.
 */
package com.evrimex.integrate;

import com.evrimex.achive.FloatView;
import com.evrimex.integrate.api.SDKBLGM;
import com.evrimex.integrate.auth.UserAuthManage;
import com.evrimex.integrate.helper.PyManager;
import com.evrimex.integrate.manager.BLGMAdComponent;
import com.evrimex.integrate.manager.BLGMCsComponent;
import com.evrimex.integrate.manager.BLGMPyComponent;
import com.evrimex.integrate.manager.BLGMShareComponent;
import com.evrimex.integrate.manager.BLGMUserComponent;
import com.evrimex.integrate.manager.InterfaceRecordManager;
import com.evrimex.integrate.redpacket.RedPacketManage;
import com.evrimex.integrate.redpacket.bean.BlgmInfoBean;
import com.evrimex.integrate.redpacket.bean.EnvRecord;
import com.evrimex.integrate.redpacket.bean.EnvelopesRoleBean;
import com.evrimex.integrate.redpacket.wx.BlgmAlipayApi;
import com.evrimex.integrate.redpacket.wx.BlgmWxApi;
import com.evrimex.integrate.util.LifecycleCallbacks;
import com.evrimex.integrate.util.LifecycleHelper;
import com.evrimex.integrate.util.OnlineReportUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Puts the SDK's singletons back as a new process has them, so each test starts the program afresh. Classes that
 * read the config when loaded (UserManager, UploadServer, SimulateUtils) keep theirs: it is the same config.
 */
public final class Fresh {

    /**
     * Only these classes are reset; a static field anywhere else keeps whatever an earlier test
     * left in it.
     */
    private static final Class<?>[] SINGLETONS = {SDKBLGM.class, ComponentFactory.class, BLGMSDK.class,
            BLGMUserComponent.class, BLGMPyComponent.class, BLGMShareComponent.class, BLGMAdComponent.class,
            BLGMCsComponent.class, LifecycleCallbacks.class, LifecycleHelper.class, FloatView.class,
            RedPacketManage.class, PyManager.class, OnlineReportUtil.class, UserAuthManage.class, InterfaceRecordManager.class,
            BlgmInfoBean.class, EnvelopesRoleBean.class, EnvRecord.class, BlgmWxApi.class, BlgmAlipayApi.class};

    @SuppressWarnings("unchecked")
    public static void reset() throws Exception {
        // Runs while every field still holds its current value, before the loop below clears any
        // of them.
        UserAuthManage.cancelTimerAndSubmit(false);
        for (Class<?> type : SINGLETONS) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Static final fields cannot be set through reflection, and instance fields have
                // no object to set here, so both are passed over.
                if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                    continue;
                }
                // Lets the set calls below reach fields whatever their access modifier.
                field.setAccessible(true);
                // This is an exact type match. A field declared as an interface or a superclass of
                // its holder is not cleared by this branch.
                if (field.getType() == type) {
                    field.set(null, null);
                } else if (field.getType() == long.class) {
                    field.setLong(null, 0);
                } else if (field.getType() == boolean.class) {
                    field.setBoolean(null, false);
                } else if (field.getName().equals("mRecord")) {
                    ((Map<Integer, Boolean>) field.get(null)).replaceAll((k, v) -> false);
                }
            }
        }
    }
}
