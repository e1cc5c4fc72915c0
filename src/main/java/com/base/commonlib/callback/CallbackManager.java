/*
 * Keeps one-shot callbacks keyed by string in a lazily created singleton. Callers store a
 * DataCallback with registerCallback. Whoever holds the InternalCallback from getCallback later
 * passes a key and a Bundle to deliver it. The dispatcher looks the key up in the shared map,
 * drops the entry, then hands the Bundle to the stored callback, so each registration fires at
 * most once. Most methods first consult PatchProxy.proxy and return early when it reports
 * isSupported.
 */
package com.base.commonlib.callback;

import android.os.Bundle;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 按 key 保存回调对象引用，回调执行一次后即移除
 */
public final class CallbackManager {
    /**
     * Set only by getInstance. It is volatile so that the unlocked first check in getInstance sees
     * a fully constructed instance.
     */
    public static volatile CallbackManager INSTANCE;

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Pending callbacks by key. The map is shared with the dispatcher created in the constructor.
     */
    public Map<String, DataCallback> callbacks;

    /**
     * 按 key 分发回调并移除引用
     */
    public static InternalCallback mCallback;

    public CallbackManager() {
        callbacks = new HashMap<>();
        // mCallback is static but every constructor run writes it, so it points at the dispatcher
        // bound to the callbacks map of the most recently built instance.
        mCallback = new InternalCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void callback(String key, Bundle param) {
                if (PatchProxy.proxy(new Object[]{key, param}, this, changeQuickRedirect, false, 814, new Class[]{String.class, Bundle.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A key that was never registered, or was already delivered, finds null here, and
                // the call does nothing.
                DataCallback callback = callbacks.get(key);
                if (callback != null) {
                    // Removal runs before the call. A registration made under the same key inside
                    // the callback is kept, and a callback that throws is not kept registered.
                    removeCallback(key);
                    callback.callback(param);
                }
            }
        };
    }

    public static CallbackManager getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 810, new Class[0], CallbackManager.class);
        if (proxy.isSupported) {
            return (CallbackManager) proxy.result;
        }
        if (INSTANCE == null) {
            synchronized (CallbackManager.class) {
                // The second check inside the lock means two threads that both pass the first
                // check still create only one instance.
                if (INSTANCE == null) {
                    INSTANCE = new CallbackManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 注册
     */
    public void registerCallback(String key, DataCallback callback) {
        if (PatchProxy.proxy(new Object[]{key, callback}, this, changeQuickRedirect, false, 811, new Class[]{String.class, DataCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // put replaces any earlier callback under the same key without calling it.
        callbacks.put(key, callback);
    }

    /**
     * 删除
     */
    private void removeCallback(String key) {
        if (PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 812, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        callbacks.remove(key);
    }

    public InternalCallback getCallback() {
        return mCallback;
    }

    /**
     * 对外回调
     */
    public interface DataCallback {
        void callback(Bundle result);
    }

    /**
     * 内部回调，分发后删除回调引用
     */
    public interface InternalCallback {
        void callback(String key, Bundle result);
    }
}
