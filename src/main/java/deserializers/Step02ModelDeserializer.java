package deserializers;

import com.evtetec.model.zenbelio.step.Step02Model;
import com.evtetec.model.zenbelio.step.Step02NoSupport;
import com.evtetec.model.zenbelio.step.Step02Support;

import java.lang.reflect.Type;

import util.JsonFields;
import util.JsonUtils;

import app.json.j_2;
import app.json.k_2;
import app.json.l_2;
import app.json.o_2;
import app.json.p_2;

/**
 * <B>类描述: </B>Step002 Json 自定义反序列化<br/>
 */

public class Step02ModelDeserializer implements k_2<Step02Model> {
    @Override
    public Step02Model a(l_2 json, Type typeOfT, j_2 context) throws p_2 {
        if (!json.i()) {
            return null;
        }


        o_2 jo = json.d();
        int type = JsonFields.b(jo, "type");

        Step02Model step02 = new Step02Model();
        step02.type = type;
        step02.des = JsonFields.c(jo, "des");

        // Data is parsed only when values passes g(). The whole element is handed to JsonUtils, so
        // the data class sees every top-level field.
        if (jo.o("values").g()) {
            // Type 0 maps to Step02NoSupport and type 1 to Step02Support. Any other type leaves
            // data unset.
            switch (step02.type) {
                case 0:
                    Step02NoSupport noSupport = JsonUtils.a(json.toString(), Step02NoSupport.class);
                    step02.data = noSupport;
                    break;
                case 1:
                    Step02Support support = JsonUtils.a(json.toString(), Step02Support.class);
                    step02.data = support;
                    break;
            }
        }
        return step02;
    }
}
