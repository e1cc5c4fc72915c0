package copy.google.json;

/**
 * A JSON object kept as it was read, for the parts of a reply that are bound later.
 */
public class JsonObject {
    final com.google.gson.JsonObject element;

    JsonObject(com.google.gson.JsonObject element) {
        this.element = element;
    }

    /** The array under {@code name}; null when there is none. */
    public JsonArray getAsJsonArray(String name) {
        com.google.gson.JsonArray array = element.getAsJsonArray(name);
        return array == null ? null : new JsonArray(array);
    }
}
