package json;

import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * One shared Gson (field names as written, nulls left out) for every JSON body and payload.
 */
public class JsonUtils {

    private static final Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Empty text gives null; surrounding whitespace is trimmed first.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(!TextUtils.isEmpty(json) ? json.trim() : json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(!TextUtils.isEmpty(json) ? json.trim() : json, type);
    }

    /**
     * Reads the whole body; a missing response or body gives null, like an empty one.
     */
    public static <T> T parse(Response response, TypeToken<T> typeToken) throws IOException {
        String json = null;
        if (response != null && response.body() != null) {
            json = response.body().string();
        }
        return fromJson(json, typeToken.getType());
    }
}
