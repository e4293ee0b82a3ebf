/*
 * Builds a PopModel from a JSON object by first reading its integer "type". When "data" is an
 * object, that object is parsed through JsonUtils into the class chosen by type: 1 gives
 * PopNewCoupons, 2 gives PetitionModel, 4 gives NewFunction and 5 gives Banner. Non-object input
 * yields null.
 */
package deserializers;

import com.evtetec.model.apply.Banner;
import com.evtetec.model.apply.PetitionModel;
import com.evtetec.model.coupons.PopNewCoupons;
import com.evtetec.model.pop.NewFunction;
import com.evtetec.model.pop.PopModel;

import java.lang.reflect.Type;

import util.JsonFields;
import json.JsonUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

/**
 * <B>类描述: </B>开屏弹窗<br/>
 */

public class PopModelDeserializer implements JsonDeserializer<PopModel> {
    @Override
    public PopModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (!json.isJsonObject()) {
            return null;
        }
        JsonObject jo = json.getAsJsonObject();

        //type
        int pop_type = JsonFields.getInt(jo, "type");

        PopModel popModel = new PopModel();
        popModel.type = pop_type;

        //data
        if (!jo.has("data") || !jo.get("data").isJsonObject()) {
            return popModel;
        }
        JsonObject dataJson = jo.get("data").getAsJsonObject();

        // The order of the cases has no effect. There is no default, so an unlisted type such as 3
        // returns the model without data.
        switch (popModel.type) {
            //新优惠劵
            case 1:
                PopNewCoupons popNewCoupons = JsonUtils.fromJson(dataJson.toString(), PopNewCoupons.class);
                popModel.data = popNewCoupons;
                break;
            // 新功能
            case 4:
                NewFunction newFunction = JsonUtils.fromJson(dataJson.toString(), NewFunction.class);
                popModel.data = newFunction;
                break;
            //请愿书
            case 2:
                PetitionModel petitionModel = JsonUtils.fromJson(dataJson.toString(), PetitionModel.class);
                popModel.data = petitionModel;
                break;
            //banner
            case 5:
                Banner banner = JsonUtils.fromJson(dataJson.toString(),Banner.class);
                popModel.data = banner;
                break;
        }
        return popModel;
    }
}
