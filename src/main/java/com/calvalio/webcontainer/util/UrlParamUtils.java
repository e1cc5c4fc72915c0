/*
 * Builds URLs with extra query parameters. toParamMap turns an object into a name-to-value map by
 * reflection. It takes only the object's own declared fields that carry the annotation loaded by
 * name as com.calvalio.base.annotations.RequestParam, and reads each one through its public
 * getter. appendParams joins the map entries after any existing query and percent-quotes illegal
 * characters through the URI constructor. It keeps the original fragment and returns the input url
 * unchanged when the map is empty or the url cannot be parsed.
 */
package com.calvalio.webcontainer.util;

import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class UrlParamUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 将对象中的参数拼接到指定url后面
     */
    public static String appendParams(String url, Object params) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, params}, null, changeQuickRedirect, true, 6101, new Class[]{String.class, Object.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // toParamMap runs outside any try, so a null params throws NullPointerException instead of
        // returning url.
        return appendParams(url, toParamMap(params));
    }

    /**
     * 拼接参数
     */
    public static String appendParams(String url, Map<String, Object> map) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, map}, null, changeQuickRedirect, true, 6102, new Class[]{String.class, Map.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            // A null or empty map returns the url exactly as given.
            if (map != null && !map.isEmpty()) {
                // Only URISyntaxException is caught; a null url throws NullPointerException from
                // this constructor.
                URI uri = new URI(url);
                String oldQuery = uri.getRawQuery();
                String newPart = "";

                StringBuilder sb = new StringBuilder();
                Set<String> strings = map.keySet();
                // Keys appear in the map's iteration order, which for the HashMap built by
                // toParamMap is not fixed. Each value is turned into text by string concatenation.
                for (String s : strings) {
                    sb.append(s + "=" + map.get(s) + "&");
                }

                // Passing the joined pairs as the query part of the five-argument URI constructor
                // quotes characters that are illegal in a query, and getRawQuery returns that
                // quoted form. For example, a -> "x y" becomes "a=x%20y&".
                String encodedPart = new URI(null, null, null, sb.toString(), null).getRawQuery();
                if (TextUtils.isEmpty(oldQuery)) {
                    newPart = encodedPart;
                } else {
                    newPart = oldQuery + "&" + encodedPart;
                }

                // Strips the single trailing '&' left by the loop. Old query "p=1" plus "a=x%20y&"
                // becomes "p=1&a=x%20y". newPart is never empty here because the map has at least
                // one entry.
                String subStr = newPart.substring(newPart.length() - 1);
                if ("&".equals(subStr)) {
                    newPart = newPart.substring(0, newPart.length() - 1);
                }

                // Rebuilds the URL from scheme, authority and path only, dropping the old query
                // and fragment. The raw fragment is re-attached after the new query, so query p=1
                // with fragment f yields "?p=1&a=x%20y#f".
                URI urlResult = new URI(uri.getScheme(), uri.getAuthority(),
                        uri.getPath(), null, null);
                String fragment = uri.getRawFragment();
                return urlResult.toString() + "?" + newPart + (fragment == null ? "" : "#" + fragment);

            } else {
                return url;
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return url;
        }
    }

    /**
     * Only fields declared on the runtime class itself are read, not inherited ones. A field named
     * gameId is read through getGameId(), and a null getter result is stored as "". Any exception
     * for a field, such as a missing public getter or the annotation class not being found, is
     * printed and that field is skipped.
     */
    public static Map<String, Object> toParamMap(Object object) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{object}, null, changeQuickRedirect, true, 6103, new Class[]{Object.class}, Map.class);
        if (result.isSupported) {
            return (Map) result.result;
        }
        Objects.requireNonNull(object, "params2BodyMap target is null!");
        Map<String, Object> map = new HashMap<>();
        //获取关联类类型
        Class<?> clazz = object.getClass();
        //获取该实体对象所有属性
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            //设置属性为可见，能够访问私有属性
            field.setAccessible(true);
            try {
                // The annotation class is loaded by name for every field; if it cannot be found,
                // every field fails this check and the map comes back empty.
                if (field.isAnnotationPresent((Class<? extends Annotation>) Class.forName("com.calvalio.base.annotations.RequestParam"))) {
                    String name = field.getName();
                    String strStart = name.substring(0, 1);
                    name = name.substring(1);
                    //大写首字母
                    strStart = strStart.toUpperCase(Locale.ROOT);
                    strStart += name;
                    //得到类方法名
                    String methodName = "get" + strStart;
                    Method method = clazz.getMethod(methodName);
                    Object o = method.invoke(object);
                    if (o == null) {
                        o = "";
                    }
                    // Map keys are the raw field names, not the getter names.
                    map.put(field.getName(), o);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}
