/*
 * Base for two-way converters between T and a JSON token stream, where subclasses supply read and
 * write. nullSafe wraps an adapter so JSON nulls and Java nulls are handled before delegating.
 * toJsonTree reuses write against an in-memory tree writer to build a JsonElement.
 */
package app.json;

import app.json.adapter.JsonTreeWriter;
import stream.JsonReader;
import stream.JsonToken;
import stream.JsonWriter;

import java.io.IOException;

public abstract class TypeAdapter<T> {
    public final TypeAdapter<T> nullSafe() {
        return new TypeAdapter<T>() {
            @Override
            public T read(JsonReader reader) throws IOException {
                // Peeks before consuming. A null token is taken with nextNull, so the wrapped
                // adapter never sees it and the result is null.
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    return null;
                } else {
                    return TypeAdapter.this.read(reader);
                }
            }

            @Override
            public void write(JsonWriter writer, T value) throws IOException {
                if (value == null) {
                    writer.nullValue();
                } else {
                    TypeAdapter.this.write(writer, value);
                }

            }
        };
    }

    public abstract T read(JsonReader reader) throws IOException;

    public final JsonElement toJsonTree(T value) {
        try {
            JsonTreeWriter treeWriter = new JsonTreeWriter();
            // The same write used for streams fills the tree writer, and get returns the element
            // it built.
            this.write(treeWriter, value);
            return treeWriter.get();
        } catch (IOException e) {
            // The IOException is rethrown as JsonIOException, so toJsonTree declares no checked
            // exception.
            throw new JsonIOException(e);
        }
    }

    public abstract void write(JsonWriter writer, T value) throws IOException;
}
