package deserializers;

import android.text.TextUtils;

import com.evtetec.model.media.MediaLibrary;
import com.evtetec.model.news.NewsRecommendModel;
import com.evtetec.model.school.School;
import com.evtetec.model.search.SearchModel;

import java.lang.reflect.Type;
import java.util.List;

import util.JsonFields;

import app.json.g_2;
import app.json.j_2;
import app.json.k_2;
import app.json.l_2;
import app.json.o_2;
import app.json.p_2;

public class SearchModelDeserializer implements k_2<SearchModel> {
    @Override
    public SearchModel a(l_2 json, Type typeOfT, j_2 context) throws p_2 {
        if(!json.i()) {
            return null;
        }
        o_2 o = json.d();

        boolean more = JsonFields.a(o, "more");
        int type = JsonFields.b(o,"type");

        // more and type are always set. list is parsed only for types 1 to 3. Any other type
        // leaves it unassigned here.
        SearchModel model = new SearchModel(more,type);

        String list = o.p("list").toString();
        // A new helper is made on each call and registers only the element deserializer that this
        // type needs.
        g_2 helper = new g_2();

        // 1: schools, 2: news, 3: media library
        if(type == 1){
            helper.c(School.class, new SchoolDeserializer());
            model.list = helper.b().j(!TextUtils.isEmpty(list)?list.trim():list, new e5.a_2<List<School>>() {
            }.e());
        }else if (type == 2){
            helper.c(NewsRecommendModel.class, new NewsRecommendModelDeserializer());
            model.list = helper.b().j(!TextUtils.isEmpty(list)?list.trim():list, new e5.a_2<List<NewsRecommendModel>>() {
            }.e());
        }else if(type == 3){
            helper.c(MediaLibrary.class, new MediaLibraryDeserializer());
            model.list = helper.b().j(!TextUtils.isEmpty(list)?list.trim():list, new e5.a_2<List<MediaLibrary>>() {
            }.e());
        }

        return model;
    }
}
