/*
 * Writes an object as {"type": class name, "value": Gson tree}, or a collection as {"type",
 * "items": [{"type", "value"}, ...]}, and reads that shape back by loading each named class with
 * Class.forName and binding its value with the shared Gson. serialize and deserialize are the
 * working pair. toJson and fromJson only pass through to them. typed builds the type-stamped
 * object that both the root and each item start from.
 */
package com.obratix.android.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Collection;

/**
 * JSON that keeps the classes of an object, and of each element of a collection, so the same
 * types come back.
 */
public class JsonSerializer {
    /**
     * One default Gson for every call. Its trees carry no class names, so those are stored beside
     * them under "type".
     */
    public static final Gson GSON = new Gson();

    public static String serialize(Object object) {
        if (object == null) {
            return null;
        }
        // The root records the runtime class of the object itself, e.g. java.util.ArrayList, which
        // deserialize later instantiates through its no-argument constructor.
        JsonObject root = typed(object);
        if (object instanceof Collection) {
            JsonArray items = new JsonArray();
            for (Object item : (Collection<?>) object) {
                JsonObject element = typed(item);
                // Each element keeps its own class, so a list of mixed types reads back as those
                // types rather than as Gson's default maps and numbers.
                element.add("value", GSON.toJsonTree(item));
                items.add(element);
            }
            root.add("items", items);
        } else {
            root.add("value", GSON.toJsonTree(object));
        }
        return root.toString();
    }

    /**
     * null for empty or unreadable text.
     */
    @SuppressWarnings("unchecked")
    public static Object deserialize(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            Class<?> type = Class.forName(root.get("type").getAsString());
            // No "items" key means a single value written by the else branch of serialize. An
            // empty collection still has "items", as an empty array.
            if (!root.has("items")) {
                return GSON.fromJson(root.get("value"), type);
            }
            // The collection class needs an accessible no-argument constructor. If it has none,
            // the exception lands in the catch below and null is returned.
            Collection<Object> collection = (Collection<Object>) type.getDeclaredConstructor().newInstance();
            for (JsonElement element : root.getAsJsonArray("items")) {
                JsonObject item = element.getAsJsonObject();
                collection.add(GSON.fromJson(item.get("value"), Class.forName(item.get("type").getAsString())));
            }
            return collection;
        } catch (Exception e) {
            // Any failure here (bad JSON, unknown class, missing key) is logged as a warning and
            // yields null, the same as empty input.
            LogUtils.printExceptionStackTrace(e);
            return null;
        }
    }

    public static String toJson(Object object) {
        return serialize(object);
    }

    public static Object fromJson(String json) {
        return deserialize(json);
    }

    public static JsonObject typed(Object object) {
        JsonObject element = new JsonObject();
        element.addProperty("type", object.getClass().getName());
        return element;
    }
}
