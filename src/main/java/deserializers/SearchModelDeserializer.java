/*
 * Builds a SearchModel from its "more" flag and "type", then parses the "list" array. The list is
 * parsed with a fresh Gson whose only registered adapter is the element deserializer for that
 * type: School for 1, NewsRecommendModel for 2 and MediaLibrary for 3. Any other type leaves list
 * unset.
 */
package deserializers;

import android.text.TextUtils;

import com.evtetec.model.media.MediaLibrary;
import com.evtetec.model.news.NewsRecommendModel;
import com.evtetec.model.school.School;
import com.evtetec.model.search.SearchModel;

import java.lang.reflect.Type;
import java.util.List;

import util.JsonFields;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

public class SearchModelDeserializer implements JsonDeserializer<SearchModel> {
    @Override
    public SearchModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if(!json.isJsonObject()) {
            return null;
        }
        JsonObject o = json.getAsJsonObject();

        boolean more = JsonFields.getBoolean(o, "more");
        int type = JsonFields.getInt(o,"type");

        SearchModel model = new SearchModel(more,type);

        // A missing "list" gives null. Gson's fromJson returns null for a null string, so
        // model.list becomes null. A "list" that is present but not a JSON array makes
        // getAsJsonArray throw.
        String list = o.has("list") ? o.getAsJsonArray("list").toString() : null;
        // One builder serves whichever branch runs, and it registers only that branch's element
        // adapter. Adapters from the outer context are not used for the list elements.
        GsonBuilder helper = new GsonBuilder();

        // 1: schools, 2: news, 3: media library
        if(type == 1){
            helper.registerTypeAdapter(School.class, new SchoolDeserializer());
            model.list = helper.create().fromJson(!TextUtils.isEmpty(list)?list.trim():list, new TypeToken<List<School>>() {
            }.getType());
        }else if (type == 2){
            helper.registerTypeAdapter(NewsRecommendModel.class, new NewsRecommendModelDeserializer());
            model.list = helper.create().fromJson(!TextUtils.isEmpty(list)?list.trim():list, new TypeToken<List<NewsRecommendModel>>() {
            }.getType());
        }else if(type == 3){
            helper.registerTypeAdapter(MediaLibrary.class, new MediaLibraryDeserializer());
            model.list = helper.create().fromJson(!TextUtils.isEmpty(list)?list.trim():list, new TypeToken<List<MediaLibrary>>() {
            }.getType());
        }

        return model;
    }
}
