/*
 * Typed facade over a SharedPrefsStore, kept as a lazily created singleton. get chooses a store
 * getter from the requested class and wraps the value in a CacheData, put chooses a setter from
 * the runtime type of the data, and remove deletes a key. Primitive-like values and string sets
 * use their own store methods, and other Serializable values go through the store's object
 * methods.
 */
package unnamed;

import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.cachelib.bean.CacheData;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.io.Serializable;
import java.util.Set;

public class CacheManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static CacheManager instance;

    public SharedPrefsStore store = new SharedPrefsStore();

    public static CacheManager getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 704, new Class[0], CacheManager.class);
        if (result.isSupported) {
            return (CacheManager) result.result;
        } else if (instance == null) {
            synchronized (CacheManager.class){
                if(instance == null){
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    public <T> CacheData<T> get(String key, Object defaultValue, Class<T> cls) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, defaultValue, cls}, this, changeQuickRedirect, false, 705, new Class[]{String.class, Object.class, Class.class}, CacheData.class);
        if (result.isSupported) {
            return (CacheData<T>) result.result;
        }
        // Branches are tried in order and the first match wins. Because the test is
        // cls.isAssignableFrom, a supertype of String such as Object or Serializable takes the
        // String branch. Casting defaultValue unboxes it, so a null or mismatched default for a
        // primitive type throws. That exception is swallowed below, and the returned CacheData
        // keeps the data it was created with.
        CacheData cacheData = new CacheData<>();
        try {
            if (cls.isAssignableFrom(String.class)) {
                cacheData.setData(this.store.getString(key, (String) defaultValue));
            } else if (cls.isAssignableFrom(Integer.class)) {
                cacheData.setData( this.store.getInt(key, (int) defaultValue));
            } else if (cls.isAssignableFrom(Float.class)) {
                cacheData.setData(this.store.getFloat(key, (float) defaultValue));
            } else if (cls.isAssignableFrom(Long.class)) {
                cacheData.setData(this.store.getLong(key, (long) defaultValue));
            } else if (cls.isAssignableFrom(Boolean.class)) {
                cacheData.setData(this.store.getBoolean(key, (boolean) defaultValue));
            } else if (cls.isAssignableFrom(Set.class)) {
                cacheData.setData(this.store.getStringSet(key, (Set<String>) defaultValue));
            } else if (defaultValue instanceof Serializable) {
                cacheData.setData(this.store.getObject(key, cls));
            }
        } catch (Exception ignored) {
        }
        return cacheData;
    }


    public <T extends Object> boolean put(String key, CacheData<T> cacheData) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, cacheData}, this, changeQuickRedirect, false, 706, new Class[]{String.class, CacheData.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (cacheData == null || cacheData.getData() == null || TextUtils.isEmpty(key)) {
            return false;
        } else {
            if (cacheData.getData() instanceof String) {
                this.store.putString(key, (String) cacheData.getData());
            } else if (cacheData.getData() instanceof Integer) {
                this.store.putInt(key, (int) cacheData.getData());
            } else if (cacheData.getData() instanceof Boolean) {
                this.store.putBoolean(key, (boolean) cacheData.getData());
            } else if (cacheData.getData() instanceof Long) {
                this.store.putLong(key, (Long) cacheData.getData());
            } else if (cacheData.getData() instanceof Set) {
                this.store.putStringSet(key, (Set) cacheData.getData());
            } else if (cacheData.getData() instanceof Float) {
                this.store.putFloat(key, (float) cacheData.getData());
            } else if (!(cacheData.getData() instanceof Serializable)) {
                return false;
            } else {
                this.store.putObject(key, (Serializable) cacheData.getData());
            }
            // The true result only means that a branch matched; the store's own outcome is not
            // checked.
            return true;
        }
    }

    public boolean remove(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 708, new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Answers true once the proxy declines, whether or not the key existed.
        this.store.remove(key);
        return true;
    }

}
