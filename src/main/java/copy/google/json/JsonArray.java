package copy.google.json;

import com.google.gson.JsonElement;

/**
 * A JSON array kept as it was read.
 */
public class JsonArray {
    final com.google.gson.JsonArray element;

    JsonArray(com.google.gson.JsonArray element) {
        this.element = element;
    }

    public boolean isEmpty() {
        return element.size() == 0;
    }

    public JsonElement get(int index) {
        return element.get(index);
    }
}
