package deserializers;

import com.evtetec.model.news.NewsRecommendModel;

import java.lang.reflect.Type;

import util.JsonUtils;

import app.json.j_2;
import app.json.k_2;
import app.json.l_2;
import app.json.o_2;
import app.json.p_2;

/**
 * <B>类描述: </B>动态 Cell 详情 自定义 json 反序列化<br/>
 */

public class NewsRecommendModelDeserializer implements k_2<NewsRecommendModel>{
    @Override
    public NewsRecommendModel a(l_2 json, Type typeOfT, j_2 context) throws p_2 {
        if(!json.i()){
            return null;
        }

        o_2 o = json.d();
        NewsRecommendModel model = JsonUtils.a(o.toString(),NewsRecommendModel.class);
        return model;
    }
}
