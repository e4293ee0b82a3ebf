package deserializers;

import com.evtetec.model.school.School;

import java.lang.reflect.Type;

import util.JsonUtils;

import app.json.j_2;
import app.json.k_2;
import app.json.l_2;
import app.json.o_2;
import app.json.p_2;

/**
 * <B>类描述: </B>学校 推荐 自定义 json 反序列化<br/>
 */
public class SchoolDeserializer implements k_2<School>{
    @Override
    public School a(l_2 json, Type typeOfT, j_2 context) throws p_2 {
        if(!json.i()){
            return null;
        }

        o_2 o = json.d();
        School school = JsonUtils.a(o.toString(),School.class);
        return school;
    }
}
