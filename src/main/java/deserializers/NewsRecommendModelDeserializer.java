/*
 * Gson deserializer for NewsRecommendModel that turns a JSON object back into text and parses it
 * with JsonUtils.fromJson. Any non-object element, such as an array or JSON null, yields null
 * rather than an exception.
 */
package deserializers;

import com.evtetec.model.news.NewsRecommendModel;

import java.lang.reflect.Type;

import json.JsonUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

/**
 * <B>类描述: </B>动态 Cell 详情 自定义 json 反序列化<br/>
 */

public class NewsRecommendModelDeserializer implements JsonDeserializer<NewsRecommendModel>{
    @Override
    public NewsRecommendModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if(!json.isJsonObject()){
            return null;
        }

        JsonObject o = json.getAsJsonObject();
        return JsonUtils.fromJson(o.toString(),NewsRecommendModel.class);
    }
}
