// Stand-in for React Native's Arguments: makes the maps native modules hand to JS.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Arguments {
    private Arguments() {
    }

    /**
     * Builds a plain Java map, where React Native's createMap makes a WritableNativeMap backed by
     * its native library.
     */
    public static WritableMap createMap() {
        return new JavaMap();
    }

    private static final class JavaMap implements WritableMap {
        private final Map<String, Object> values = new LinkedHashMap<String, Object>();

        @Override
        public void putString(String key, String value) {
            values.put(key, value);
        }

        @Override
        public void putInt(String key, int value) {
            values.put(key, value);
        }

        @Override
        public void putMap(String key, WritableMap value) {
            values.put(key, value);
        }

        @Override
        public HashMap<String, Object> toHashMap() {
            HashMap<String, Object> map = new HashMap<String, Object>();
            for (Map.Entry<String, Object> e : values.entrySet()) {
                Object v = e.getValue();
                map.put(e.getKey(), v instanceof WritableMap ? ((WritableMap) v).toHashMap() : v);
            }
            return map;
        }

        @Override
        public String toString() {
            return values.toString();
        }
    }
}
