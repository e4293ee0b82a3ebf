/*
 * Contract for turning a T, given its declared type and a context, into a JsonElement tree.
 */
package app.json;

import java.lang.reflect.Type;

public interface JsonSerializer<T> {
    JsonElement serialize(T t, Type type, JsonSerializationContext jsCtx);
}
