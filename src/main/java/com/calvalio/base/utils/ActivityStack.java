/*
 * Holds a process-wide stack of Activity objects in push order, so callers can read the newest
 * one, test for one by class name, or finish them all. The single instance is created when the
 * class loads and is handed out by getInstance. The list itself is created only by the first push,
 * so every reader treats a null list as empty. Each method first calls PatchProxy.proxy and, when
 * that result is supported, returns it instead of running its own body.
 */
package com.calvalio.base.utils;

import android.app.Activity;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.Stack;

/**
 * Activity管理类.
 *
 */
public class ActivityStack {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created when the class loads, so the double-checked block in getInstance only runs if this
     * field is later set to null; volatile keeps that check correct across threads.
     */
    public static volatile ActivityStack instance = new ActivityStack();
    /**
     * Null until the first push; the newest activity sits at the end, which is where
     * getTopActivity reads and finishAll starts.
     */
    public Stack<Activity> activities;

    /**
     * 获取ActivityStack的单例对象
     *
     * @return ActivityStack的单例对象
     */
    public static ActivityStack getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3908, new Class[0],
                ActivityStack.class);
        if (result.isSupported) {
            return (ActivityStack) result.result;
        }
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    /**
     * 将activity压入栈
     *
     * @param activity Activity
     */
    public void push(final Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 3909,
                new Class[]{Activity.class}, void.class).isSupported) {
            return;
        }
        if (activities == null) {
            activities = new Stack<>();
        }
        // Duplicates are not checked, so pushing the same activity twice stores it twice, and
        // remove then drops only the first copy.
        activities.add(activity);
    }

    /**
     * 从栈中移除activity
     *
     * @param activity Activity
     */
    public void remove(final Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 3910,
                new Class[]{Activity.class}, void.class).isSupported) {
            return;
        }
        if (activities != null) {
            activities.remove(activity);
        }
    }

    /**
     * 关闭栈中所有activity
     *
     */
    public void finishAll() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3917, new Class[0],
                void.class).isSupported) {
            return;
        }
        if (activities == null) {
            return;
        }
        // Pops before finishing, newest first, so the stack ends empty and each stored entry is
        // finished once.
        while (!activities.empty()) {
            Activity activity = activities.pop();
            activity.finish();
        }
    }

    /**
     * 获取栈顶的activity
     *
     * @return 如果有返回栈顶的Activity, 没有返回null
     */
    public Activity getTopActivity() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3911, new Class[0],
                Activity.class);
        if (result.isSupported) {
            return (Activity) result.result;
        }
        if (activities == null || activities.isEmpty()) {
            return null;
        } else {
            return activities.lastElement();
        }
    }

    /**
     * 判断当前界面是否显示的相应的activity.
     *
     * @param s Activity的类名或父类的类名
     * @return 如果是这个Activity返回true, 否则返回false
     */
    public boolean containsActivity(final String s) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 3919,
                new Class[]{String.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            if (null != activities) {
                for (Activity activity : activities) {
                    // Only the runtime class's fully qualified name is tested, by substring:
                    // "Main" matches a.b.MainActivity, but superclass names are not checked.
                    if (activity.getClass().getName().contains(s)) {
                        return true;
                    }
                }
            }
        } catch (Throwable t) {
            // Any exception during the scan, for example from a null s, gives false.
            return false;
        }
        return false;
    }
}
