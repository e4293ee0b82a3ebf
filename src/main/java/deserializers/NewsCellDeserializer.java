/*
 * Gson deserializer that turns one feed cell into a NewsCell. The top-level type, url, title and
 * image are copied first. When there is a "data" object and a non-empty type, data becomes a
 * NewsAd for type "ad_0" or a NewsRecommendModel for every other type. Non-object input returns
 * null.
 */
package deserializers;

import android.text.TextUtils;

import com.evtetec.model.Task;
import com.evtetec.model.news.NewsAd;
import com.evtetec.model.news.NewsCell;
import com.evtetec.model.news.NewsRecommendModel;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.List;

import util.JsonFields;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.google.gson.reflect.TypeToken;

/**
 * <B>类描述: </B>动态 Cell 自定义 json 反序列化<br/>
 */
public class NewsCellDeserializer implements JsonDeserializer<NewsCell> {
    @Override
    public NewsCell deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (!json.isJsonObject()) {
            return null;
        }

        NewsCell model = new NewsCell();

        JsonObject jo = json.getAsJsonObject();
        String type = JsonFields.getString(jo, "type");
        model.type = type;
        model.url = JsonFields.getString(jo, "url");
        model.title = JsonFields.getString(jo, "title");
        model.image = JsonFields.getString(jo, "image");

        // TextUtils.isEmpty is true for both null and an empty string. This early return therefore
        // also keeps a null type away from the string switch, which would throw
        // NullPointerException, and the caller still gets a model with only the top-level fields.
        if (!jo.has("data") || !jo.get("data").isJsonObject() || TextUtils.isEmpty(type)) {
            return model;
        }

        JsonObject data = jo.get("data").getAsJsonObject();

        // Only the exact, case-sensitive string "ad_0" selects the ad branch. Any other non-empty
        // type, including one the client has never seen, is parsed as a recommended news item.
        switch (type) {
            case "ad_0": {
                String id = JsonFields.getString(data, "id");
                String title = JsonFields.getString(data, "title");
                String subtitle = JsonFields.getString(data, "subtitle");
                String content = JsonFields.getString(data, "content");
                String image = JsonFields.getString(data, "image");
                String icon = JsonFields.getString(data, "icon");
                List<Task> actions = null;
                // actions stays null unless data has an "actions" element that is a JSON object.
                if (data.has("actions") && data.get("actions").isJsonObject()) {
                    actions = context.deserialize(jo.get("actions"), new TypeToken<List<Task>>() {
                    }.getType());
                }

                //广告
                model.data = new NewsAd(id, title, subtitle, content, image, icon, actions);
                break;
            }
            default: {
                // In this branch the id comes from "news_id", not "id" as in the ad branch. The
                // item's own url and type are read from data, separately from the cell-level url
                // and type set above.
                String id = JsonFields.getString(data, "news_id");
                String title = JsonFields.getString(data, "title");
                // subtitle and label fall back to an empty string only when the key is absent. A
                // key that is present is read through JsonFields like every other field.
                String subtitle = data.has("subtitle") ? JsonFields.getString(data, "subtitle") : "";
                String want_school = data.has("label") ? JsonFields.getString(data, "label") : "";
                String content = JsonFields.getString(data, "content");
                String news_type = JsonFields.getString(data, "type");
                String img_url = JsonFields.getString(data, "img_url");
                String url = JsonFields.getString(data, "url");
                int favorited_count = JsonFields.getInt(data, "favorited_count");
                int read_count = JsonFields.getInt(data, "read_count");
                int shared_count = JsonFields.getInt(data, "shared_count");
                boolean has_favorited = JsonFields.getBoolean(data, "has_favorited");
                String create_date = JsonFields.getString(data, "create_date");

                // date stays null when create_date is empty or cannot be parsed. ISO8601Utils
                // throws ParseException on text it cannot read; the exception is printed and
                // otherwise ignored, so one bad date does not drop the whole cell.
                Date date = null;
                if (!TextUtils.isEmpty(create_date)) {
                    try {
                        date = ISO8601Utils.parse(create_date, new ParsePosition(0));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // The label value, held in want_school, goes in as the last constructor argument,
                // after has_favorited, not next to subtitle where it was read.
                model.data = new NewsRecommendModel(id, title, subtitle, content, news_type, img_url, url, date,
                        favorited_count, read_count, shared_count, has_favorited, want_school);
                break;
            }
        }

        return model;
    }
}
