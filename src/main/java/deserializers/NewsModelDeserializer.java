package deserializers;

import android.text.TextUtils;

import com.evtetec.model.news.NewsCell;
import com.evtetec.model.news.NewsModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import util.JsonFields;

import app.json.g_2;
import app.json.j_2;
import app.json.k_2;
import app.json.l_2;
import app.json.o_2;
import app.json.p_2;

/**
 * <B>类描述: </B>动态类型 Json 自定义反序列化<br/>
 */

public class NewsModelDeserializer implements k_2<NewsModel> {
    @Override
    public NewsModel a(l_2 json, Type typeOfT, j_2 context) throws p_2 {
        if (!json.i()) {
            return null;
        }

        NewsModel model = new NewsModel();

        o_2 jo = json.d();
        model.title = JsonFields.c(jo, "title");
        model.content = JsonFields.c(jo, "content");

        // The list is turned back into a string and parsed with a helper that registers
        // NewsCellDeserializer, so each cell goes through its type switch.
        String list = jo.p("list").toString();

        g_2 helper = new g_2();
        helper.c(NewsCell.class, new NewsCellDeserializer());

        // The list is trimmed only when it is non-empty.
        model.list = helper.b().j(!TextUtils.isEmpty(list) ? list.trim() : list, new e5.a_2<ArrayList<NewsCell>>() {
        }.e());
        return model;
    }
}
