/*
 * Builds a Step02Model from "type" and "des". When "values" is an array, the entire input object
 * is parsed into Step02NoSupport or Step02Support according to type, so those classes read
 * "values" along with every other top-level field.
 */
package deserializers;

import com.evtetec.model.zenbelio.step.Step02Model;
import com.evtetec.model.zenbelio.step.Step02NoSupport;
import com.evtetec.model.zenbelio.step.Step02Support;

import java.lang.reflect.Type;

import util.JsonFields;
import json.JsonUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

/**
 * <B>类描述: </B>Step002 Json 自定义反序列化<br/>
 */

public class Step02ModelDeserializer implements JsonDeserializer<Step02Model> {
    @Override
    public Step02Model deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (!json.isJsonObject()) {
            return null;
        }


        JsonObject jo = json.getAsJsonObject();
        // The type is stored on the model and then switched on through step02.type. It must equal
        // one of the two Step02Model constants for any data to be parsed.
        int type = JsonFields.getInt(jo, "type");

        Step02Model step02 = new Step02Model();
        step02.type = type;
        step02.des = JsonFields.getString(jo, "des");

        // Data is parsed only when values is a JSON array (isJsonArray()). The whole element is
        // handed to JsonUtils, so the data class sees every top-level field.
        if (jo.has("values") && jo.get("values").isJsonArray()) {
            // Any other type, or a missing or non-array "values", leaves data as the new
            // Step02Model had it while still returning type and des.
            switch (step02.type) {
                case Step02Model.STEP02TYPE_NOSUPPORT:
                    Step02NoSupport noSupport = JsonUtils.fromJson(json.toString(), Step02NoSupport.class);
                    step02.data = noSupport;
                    break;
                case Step02Model.STEP02TYPE_SUPPORT:
                    Step02Support support = JsonUtils.fromJson(json.toString(), Step02Support.class);
                    step02.data = support;
                    break;
            }
        }
        return step02;
    }
}
