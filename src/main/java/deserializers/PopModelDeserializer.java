package deserializers;

import com.evtetec.model.apply.Banner;
import com.evtetec.model.apply.PetitionModel;
import com.evtetec.model.coupons.PopNewCoupons;
import com.evtetec.model.pop.NewFunction;
import com.evtetec.model.pop.PopModel;

import java.lang.reflect.Type;

import util.JsonFields;
import util.JsonUtils;

import app.json.j_2;
import app.json.k_2;
import app.json.l_2;
import app.json.o_2;
import app.json.p_2;

/**
 * <B>类描述: </B>开屏弹窗<br/>
 */

public class PopModelDeserializer implements k_2<PopModel> {
    @Override
    public PopModel a(l_2 json, Type typeOfT, j_2 context) throws p_2 {
        if (!json.i()) {
            return null;
        }
        o_2 jo = json.d();

        //type
        int pop_type = JsonFields.b(jo, "type");

        PopModel popModel = new PopModel();
        popModel.type = pop_type;

        //data
        if (!jo.o("data").i()) {
            return popModel;
        }
        o_2 dataJson = jo.o("data").d();

        // Types 1, 2, 4 and 5 each map to one data class. Any other value, including 3, leaves
        // data unset.
        switch (popModel.type) {
            //新优惠劵
            case 1:
                // Every case turns the data object back into a string and parses it with JsonUtils
                // into the target class.
                PopNewCoupons popNewCoupons = JsonUtils.a(dataJson.toString(), PopNewCoupons.class);
                popModel.data = popNewCoupons;
                break;
            // 新功能
            case 4:
                NewFunction newFunction = JsonUtils.a(dataJson.toString(), NewFunction.class);
                popModel.data = newFunction;
                break;
            //请愿书
            case 2:
                PetitionModel petitionModel = JsonUtils.a(dataJson.toString(), PetitionModel.class);
                popModel.data = petitionModel;
                break;
            //banner
            case 5:
                Banner banner = JsonUtils.a(dataJson.toString(),Banner.class);
                popModel.data = banner;
                break;
        }
        return popModel;
    }
}
