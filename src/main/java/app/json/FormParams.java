/*
 * Collects string fields in insertion order and serializes them as a JSON object in toString,
 * skipping entries whose value is null.
 */
package app.json;

import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * Body fields in insertion order; toString gives the JSON object text, without the null values.
 */
public class FormParams extends LinkedHashMap<String, String> {

    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        for (java.util.Map.Entry<String, String> entry : entrySet()) {
            if (entry.getValue() != null) {
                try {
                    // A null key makes put throw JSONException; that entry is left out after the
                    // trace is printed.
                    object.put(entry.getKey(), entry.getValue());
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return object.toString();
    }
}
