/*
 * Every getter goes through field, which folds a null object, a missing key and a JSON null into a
 * single null; the getter then converts the element according to its kind.
 */
package util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Null-safe field getters for hand-written deserializers. An absent key or a JSON null gives
 * false, 0 or null.
 */
public class JsonFields {

    private static JsonElement field(JsonObject jo, String key) {
        if (jo == null || !jo.has(key)) {
            return null;
        }
        JsonElement element = jo.get(key);
        return element == null || element.isJsonNull() ? null : element;
    }

    public static boolean getBoolean(JsonObject jo, String key) {
        JsonElement element = field(jo, key);
        // Only a primitive is converted, so an array or object gives false. A string is read as a
        // boolean, so "true" in any letter case gives true.
        return element != null && element.isJsonPrimitive() && element.getAsBoolean();
    }

    /**
     * A value that is not a number (for example "") gives 0.
     */
    public static int getInt(JsonObject jo, String key) {
        JsonElement element = field(jo, key);
        if (element == null || !element.isJsonPrimitive()) {
            return 0;
        }
        try {
            // A JSON number 2.7 gives 2, while the string "2.7" fails to parse and gives 0.
            return element.getAsInt();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Objects and arrays come back as their JSON text.
     */
    public static String getString(JsonObject jo, String key) {
        JsonElement element = field(jo, key);
        if (element == null) {
            return null;
        }
        // A string primitive comes back without quotes, and a number as its text, for example 5
        // gives "5".
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }
}
