/*
 * Gson deserializer for MediaLibrary that turns a JSON object back into text and parses it with
 * JsonUtils.fromJson as MediaLibrary. Any other element, such as an array or JSON null, yields
 * null rather than an exception.
 */
package deserializers;

import com.evtetec.model.media.MediaLibrary;

import java.lang.reflect.Type;

import json.JsonUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

/**
 * 视频库
 * <B>类描述: </B>MediaLibrary<br/>
 * <B>功能详细描述: </B>视频库<br/>
 */

public class MediaLibraryDeserializer implements JsonDeserializer<MediaLibrary> {
    @Override
    public MediaLibrary deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (!json.isJsonObject()) {
            return null;
        }
        JsonObject o = json.getAsJsonObject();
        return JsonUtils.fromJson(o.toString(), MediaLibrary.class);
    }
}
