package com.base.router.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.base.router.facade.Postcard;
import com.base.router.facade.callback.NavigationCallback;
import com.base.router.facade.template.IProvider;
import com.base.router.facade.template.ISyringe;
import com.base.router.utils.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens screens and finds services by route path, through RouteTable, and fills a class's fields
 * through its $$Router$$Autowired injector.
 */
public class Router {
    private static final Router instance = new Router();
    private static Application application;
    private final Map<Class<?>, Object> providers = new HashMap<>();

    /**
     * Keeps the application that screens are started from and services are given; a process has one,
     * so calling it again changes nothing.
     */
    public static void init(Application app) {
        application = app;
    }

    public static Router getInstance() {
        return instance;
    }

    public Postcard build(String path) {
        return build(Uri.parse(path));
    }

    /**
     * The route is the uri's path, whatever its scheme and host; each query parameter becomes a
     * String extra.
     */
    public Postcard build(Uri uri) {
        Postcard postcard = new Postcard(uri.getPath());
        Map<String, String> query = TextUtils.splitQueryParameters(uri);
        for (String key : query.keySet()) {
            postcard.withString(key, query.get(key));
        }
        return postcard;
    }

    public void inject(Object target) {
        ISyringe syringe;
        try {
            syringe = (ISyringe) Class.forName(target.getClass().getName() + "$$Router$$Autowired", true,
                    target.getClass().getClassLoader()).getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            return;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        syringe.inject(target);
    }

    /**
     * The service of the table that is a {@code service}, or null when there is none.
     */
    public <T> T navigation(Class<T> service) {
        for (Class<?> type : RouteTable.ROUTES.values()) {
            if (service.isAssignableFrom(type)) {
                return service.cast(provider(type));
            }
        }
        return null;
    }

    /**
     * A service route gives its one instance. A screen route starts the screen with the extras,
     * from the context, or from the application in a new task when there is none; it gives null.
     * A lost route tells the callback and gives null.
     */
    public Object navigation(Context context, Postcard postcard, NavigationCallback callback) {
        Class<?> type = RouteTable.ROUTES.get(postcard.getPath());
        if (type == null) {
            if (callback != null) {
                callback.onLost(postcard);
            }
            return null;
        }
        if (callback != null) {
            callback.onFound(postcard);
        }
        if (IProvider.class.isAssignableFrom(type)) {
            return provider(type);
        }
        Context from = context == null ? application : context;
        Intent intent = new Intent(from, type).putExtras(postcard.getExtras());
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
        if (callback != null) {
            callback.onArrival(postcard);
        }
        return null;
    }

    private synchronized Object provider(Class<?> type) {
        Object provider = providers.get(type);
        if (provider == null) {
            try {
                provider = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            // Kept before init, so that a service that reaches itself while it starts gets this one.
            providers.put(type, provider);
            ((IProvider) provider).init(application);
        }
        return provider;
    }
}
