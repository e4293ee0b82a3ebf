// Stand-in for React Native's WritableMap: a map handed from native code to JS.
package com.facebook.react.bridge;

import java.util.HashMap;

/**
 * Only strings, ints and maps can be put here; React Native's map also takes booleans, doubles,
 * nulls and arrays.
 */
public interface WritableMap {
    void putString(String key, String value);

    void putInt(String key, int value);

    void putMap(String key, WritableMap value);

    /** The values, nested maps as HashMaps too. */
    HashMap<String, Object> toHashMap();
}
