/*
 * Hook that builds a TypeAdapter for the type described by a TypeToken, with the owning Gson
 * passed in.
 */
package app.json;

import reflect.TypeToken;

public interface TypeAdapterFactory {
    <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken);
}
