/*
 * Fills the singleton JSBridge with named handlers. These cover the toast, confirm, cancel and
 * report_event actions, info getters that return prebuilt JSON, a native_scheme handler and any
 * single custom action. All registrations land in the shared JSBridge.INSTANCE table, so callers
 * share it until unregisterAllHandlers clears it. The container activity registers handlers in
 * onCreate and clears them all in onDestroy.
 */
package com.calvalio.webcontainer;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.webcontainer.bridgehandler.BridgeActionListener;
import com.calvalio.webcontainer.bridgehandler.ContainerCloseBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.DeviceInfoBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.GameInfoBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.NativeSchemeBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.RefuseBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.ReportEventBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.ToastHandler;
import com.calvalio.webcontainer.bridgehandler.UserInfoBridgeHandler;
import com.calvalio.webcontainer.jsbridge.BridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSBridge;

import java.util.HashMap;
import java.util.Map;

public class JsBridgeRegistry {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Registers the action handlers with a null listener, so the confirm and cancel handlers are
     * built with no callback target.
     */
    public static void registerDefaultHandlers() {
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5943, new Class[0], Void.TYPE).isSupported) {
            registerActivityHandlers((BridgeActionListener) null);
        }
    }

    /**
     * Clears every handler in the shared bridge, including ones added through registerNativeScheme
     * or registerHandler by other callers.
     */
    public static void unregisterAllHandlers() {
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5948, new Class[0], Void.TYPE).isSupported) {
            JSBridge.INSTANCE.unregisterHandlerAll();
        }
    }

    /**
     * Each call builds fresh handler instances. The same actionListener is given to both the
     * confirm and the cancel handler.
     */
    public static void registerActivityHandlers(BridgeActionListener actionListener) {
        if (!PatchProxy.proxy(new Object[]{actionListener}, null, changeQuickRedirect, true, 5944, new Class[]{BridgeActionListener.class}, Void.TYPE).isSupported) {
            Map<String, BridgeHandler> handlers = new HashMap<>();
            handlers.put("toast", new ToastHandler());
            handlers.put("confirm", new ContainerCloseBridgeHandler(actionListener));
            handlers.put("cancel", new RefuseBridgeHandler(actionListener));
            handlers.put("report_event", new ReportEventBridgeHandler());
            JSBridge.INSTANCE.registerHandler(handlers);
        }
    }

    /**
     * defaultMsg is fixed into the native_scheme handler when it is registered.
     */
    public static void registerNativeScheme(String defaultMsg) {
        if (!PatchProxy.proxy(new Object[]{defaultMsg}, null, changeQuickRedirect, true, 5945, new Class[]{String.class}, Void.TYPE).isSupported) {
            JSBridge.INSTANCE.registerHandler("native_scheme", new NativeSchemeBridgeHandler(defaultMsg));
        }
    }

    /**
     * The three strings are captured at registration. Data that changes later is not seen by the
     * page until these handlers are registered again.
     */
    public static void registerInfoHandlers(String deviceInfo, String sdkInfo, String userInfo) {
        if (!PatchProxy.proxy(new Object[]{deviceInfo, sdkInfo, userInfo}, null, changeQuickRedirect, true, 5946, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            Map<String, BridgeHandler> handlers = new HashMap<>();
            handlers.put("getDeviceInfo", new DeviceInfoBridgeHandler(deviceInfo));
            handlers.put("getGameInfo", new GameInfoBridgeHandler(sdkInfo));
            handlers.put("getUserInfo", new UserInfoBridgeHandler(userInfo));
            JSBridge.INSTANCE.registerHandler(handlers);
        }
    }

    /**
     * Registers one handler under any action name; the activity uses it for openUri.
     */
    public static void registerHandler(String action, BridgeHandler handler) {
        if (!PatchProxy.proxy(new Object[]{action, handler}, null, changeQuickRedirect, true, 5947, new Class[]{String.class, BridgeHandler.class}, Void.TYPE).isSupported) {
            JSBridge.INSTANCE.registerHandler(action, handler);
        }
    }
}
