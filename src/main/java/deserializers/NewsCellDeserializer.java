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

import app.json.j_2;
import app.json.k_2;
import app.json.l_2;
import app.json.o_2;
import app.json.p_2;

/**
 * <B>类描述: </B>动态 Cell 自定义 json 反序列化<br/>
 */
public class NewsCellDeserializer implements k_2<NewsCell> {
    @Override
    public NewsCell a(l_2 json, Type typeOfT, j_2 context) throws p_2 {
        if (!json.i()) {
            return null;
        }

        NewsCell model = new NewsCell();

        o_2 jo = json.d();
        String type = JsonFields.c(jo, "type");
        model.type = type;
        model.url = JsonFields.c(jo, "url");
        model.title = JsonFields.c(jo, "title");
        model.image = JsonFields.c(jo, "image");

        // With no usable data element or an empty type, the cell keeps only its top-level fields
        // and data is not set.
        if (!jo.o("data").i() || TextUtils.isEmpty(type)) {
            return model;
        }

        o_2 data = jo.o("data").d();

        // "ad_0" builds a NewsAd. Every other type, including unknown ones, is read as a
        // NewsRecommendModel.
        switch (type) {
            case "ad_0": {
                String id = JsonFields.c(data, "id");
                String title = JsonFields.c(data, "title");
                String subtitle = JsonFields.c(data, "subtitle");
                String content = JsonFields.c(data, "content");
                String image = JsonFields.c(data, "image");
                String icon = JsonFields.c(data, "icon");
                List<Task> actions = null;
                // actions stays null unless data has an "actions" element that passes i().
                if (data.o("actions").i()) {
                    actions = context.a(jo.o("actions"), new e5.a_2<List<Task>>() {
                    }.e());
                }

                //广告
                model.data = new NewsAd(id, title, subtitle, content, image, icon, actions);
                break;
            }
            default: {
                String id = JsonFields.c(data, "news_id");
                String title = JsonFields.c(data, "title");
                // subtitle and label fall back to "" when absent. Other strings take whatever
                // JsonFields.c returns.
                String subtitle = data.q("subtitle") ? JsonFields.c(data, "subtitle") : "";
                String want_school = data.q("label") ? JsonFields.c(data, "label") : "";
                String content = JsonFields.c(data, "content");
                String news_type = JsonFields.c(data, "type");
                String img_url = JsonFields.c(data, "img_url");
                String url = JsonFields.c(data, "url");
                int favorited_count = JsonFields.b(data, "favorited_count");
                int read_count = JsonFields.b(data, "read_count");
                int shared_count = JsonFields.b(data, "shared_count");
                boolean has_favorited = JsonFields.a(data, "has_favorited");
                String create_date = JsonFields.c(data, "create_date");

                Date date = null;
                // A missing or empty create_date leaves date null. A parse failure is printed and
                // also leaves it null.
                if (!TextUtils.isEmpty(create_date)) {
                    try {
                        date = d5.a_2.c(create_date, new ParsePosition(0));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                model.data = new NewsRecommendModel(id, title, subtitle, content, news_type, img_url, url, date,
                        favorited_count, read_count, shared_count, has_favorited, want_school);
                break;
            }
        }

        return model;
    }
}
