/*
 * Serves as the handler of a dynamic proxy for the activity manager interface. invoke checks for
 * startService and stopService, finds the Intent among the arguments and asks the plugin manager
 * whether it resolves to a plugin service. A resolved start creates the service on first use,
 * attaches a plugin context, calls onCreate, stores the service in the manager and then delivers
 * onStartCommand. A resolved stop removes the service from the manager and calls onDestroy. The
 * plugin manager holds the running services and their start counters, so both paths share its
 * state.
 */
package unnamed;

import android.app.IActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.base.bgcplugin.framework.InstalledPluginManager;
import com.base.bgcplugin.framework.LoadedPlugin;
import com.base.bgcplugin.framework.PluginContext;
import com.base.bgcplugin.utils.Reflector;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stands for the system's activity manager in the host process. A plugin's services, which the
 * system doesn't know, are run here: started, counted and stopped through the plugin manager.
 * Every other call goes on to the real activity manager.
 */
public class ActivityManagerProxy implements InvocationHandler {

    public final IActivityManager origin;
    public final InstalledPluginManager pluginManager;

    public ActivityManagerProxy(IActivityManager origin, InstalledPluginManager pluginManager) {
        this.origin = origin;
        this.pluginManager = pluginManager;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        if ("startService".equals(name) || "stopService".equals(name)) {
            Intent intent = intentOf(args);
            ResolveInfo resolved = intent == null ? null : pluginManager.resolveService(intent);
            if (resolved != null && resolved.serviceInfo != null) {
                ComponentName component = new ComponentName(resolved.serviceInfo.packageName, resolved.serviceInfo.name);
                if ("startService".equals(name)) {
                    startService(component, intent);
                    // The returned ComponentName stands in for the system's reply to startService.
                    return component;
                }
                Service service = pluginManager.forgetService(component);
                if (service != null) {
                    service.onDestroy();
                }
                // Returns 1 when a running plugin service was stopped, and 0 when none was known
                // for that component.
                return service != null ? 1 : 0;
            }
        }
        try {
            return method.invoke(origin, args);
        } catch (InvocationTargetException e) {
            // Reflection wraps the real manager's exceptions; unwrapping rethrows the original so
            // callers see exactly what the system threw.
            throw e.getTargetException();
        }
    }

    /**
     * Makes the plugin's service on first start (in the plugin's context), then hands it the
     * start with the next start id.
     */
    private void startService(ComponentName component, Intent intent) throws Exception {
        Service service = pluginManager.getService(component);
        if (service == null) {
            LoadedPlugin plugin = pluginManager.getLoadedPlugin(component);
            service = (Service) plugin.getClassLoader().loadClass(component.getClassName()).newInstance();
            // attachBaseContext is protected on ContextWrapper, so it is called reflectively. It
            // must run before onCreate so the service already has its context when it starts.
            Reflector.with(service).method("attachBaseContext", android.content.Context.class)
                    .call(new PluginContext(plugin));
            service.onCreate();
            pluginManager.rememberService(component, service);
        }
        // Each start takes the next value of this service's counter, e.g. 3 after 2. The flags
        // passed are always 0.
        service.onStartCommand(intent, 0, pluginManager.getServiceCounter(service).incrementAndGet());
    }

    /**
     * Returns the first Intent among the arguments, wherever the method's signature puts it, or
     * null when there is none.
     */
    private static Intent intentOf(Object[] args) {
        if (args != null) {
            for (Object arg : args) {
                if (arg instanceof Intent) {
                    return (Intent) arg;
                }
            }
        }
        return null;
    }
}
