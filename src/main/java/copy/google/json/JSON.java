/*
 * One static Gson, built with an adapter for the wrapper JsonObject, serves every method. The
 * fromJson overloads accept text, a Gson tree, or the wrapper JsonArray, whose inner tree is
 * passed on. toJson writes through the same adapter.
 */
package copy.google.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * The code's JSON binding, handed on to the served Gson. {@link JsonObject} values inside a bound
 * type are read as they stand in the text.
 */
public class JSON {
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(JsonObject.class, new TypeAdapter<JsonObject>() {
                @Override
                public void write(JsonWriter out, JsonObject value) throws IOException {
                    // The wrapper's inner tree is written into the output as raw JSON text. A null
                    // wrapper writes JSON null.
                    out.jsonValue(value == null ? null : value.element.toString());
                }

                @Override
                public JsonObject read(JsonReader in) {
                    JsonElement element = JsonParser.parseReader(in);
                    // A field holding anything other than an object (an array, a string or null)
                    // binds to null instead of failing.
                    return element.isJsonObject() ? new JsonObject(element.getAsJsonObject()) : null;
                }
            })
            .create();

    public <T> T fromJson(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }

    public <T> T fromJson(String json, Type typeOfT) {
        return GSON.fromJson(json, typeOfT);
    }

    public <T> T fromJson(JsonElement json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }

    public <T> T fromJson(JsonArray json, Type typeOfT) {
        return GSON.fromJson(json.element, typeOfT);
    }

    public String toJson(Object src) {
        return GSON.toJson(src);
    }
}
