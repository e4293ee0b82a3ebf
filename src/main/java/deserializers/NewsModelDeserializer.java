/*
 * Builds a NewsModel from "title" and "content", then parses its "list" array into NewsCell
 * objects through NewsCellDeserializer, so each cell gets its typed data.
 */
package deserializers;

import android.text.TextUtils;

import com.evtetec.model.news.NewsCell;
import com.evtetec.model.news.NewsModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import util.JsonFields;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/**
 * <B>类描述: </B>动态类型 Json 自定义反序列化<br/>
 */

public class NewsModelDeserializer implements JsonDeserializer<NewsModel> {
    @Override
    public NewsModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (!json.isJsonObject()) {
            return null;
        }

        NewsModel model = new NewsModel();

        JsonObject jo = json.getAsJsonObject();
        model.title = JsonFields.getString(jo, "title");
        model.content = JsonFields.getString(jo, "content");

        // Without a "list" key the string is null. Gson returns null for null input, which leaves
        // model.list null. A present array is turned back into text and trimmed before it is
        // parsed again.
        String list = jo.has("list") ? jo.getAsJsonArray("list").toString() : null;

        // A fresh Gson is built on each call with only NewsCellDeserializer registered. Adapters
        // from the calling context are not applied to the cells.
        GsonBuilder helper = new GsonBuilder();
        helper.registerTypeAdapter(NewsCell.class, new NewsCellDeserializer());

        model.list = helper.create().fromJson(!TextUtils.isEmpty(list) ? list.trim() : list, new TypeToken<ArrayList<NewsCell>>() {
        }.getType());
        return model;
    }
}
