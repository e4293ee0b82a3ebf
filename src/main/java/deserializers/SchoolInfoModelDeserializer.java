/*
 * Turns one JSON cell into a SchoolInfoModel. cell_type, title and sub_title are read from the top
 * level. When a "school_info" object is present, it is parsed by JsonUtils into the
 * ISchoolInfoBody class chosen by cell_type and attached with setSchoolInfoBody. Sixteen cell
 * types are recognised, and each case does the same two steps with a different target class.
 * Non-object input yields null; a missing body or an unrecognised cell_type leaves the model with
 * only its header fields.
 */
package deserializers;

import com.evtetec.model.schoolinfo.ISchoolInfoBody;
import com.evtetec.model.schoolinfo.SchoolDynamics;
import com.evtetec.model.schoolinfo.SchoolInfoAdvantageSubjects;
import com.evtetec.model.schoolinfo.SchoolInfoAlumni;
import com.evtetec.model.schoolinfo.SchoolInfoApply;
import com.evtetec.model.schoolinfo.SchoolInfoCourse;
import com.evtetec.model.schoolinfo.SchoolInfoFoot;
import com.evtetec.model.schoolinfo.SchoolInfoIntro;
import com.evtetec.model.schoolinfo.SchoolInfoIntroLink;
import com.evtetec.model.schoolinfo.SchoolInfoModel;
import com.evtetec.model.schoolinfo.SchoolInfoMoment;
import com.evtetec.model.schoolinfo.SchoolInfoMotto;
import com.evtetec.model.schoolinfo.SchoolInfoPK;
import com.evtetec.model.schoolinfo.SchoolInfoPhoto;
import com.evtetec.model.schoolinfo.SchoolInfoShare;
import com.evtetec.model.schoolinfo.SchoolMini;
import com.evtetec.model.schoolinfo.SchoolOfferClassmates;
import com.evtetec.model.schoolinfo.SchoolOfferStriker;

import java.lang.reflect.Type;

import util.JsonFields;
import json.JsonUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

public class SchoolInfoModelDeserializer implements JsonDeserializer<SchoolInfoModel> {
    @Override
    public SchoolInfoModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (!json.isJsonObject()) {
            return null;
        }

        //字段解析
        JsonObject jo = json.getAsJsonObject();
        // The switch below reads schoolInfoModel.cell_type, the field on the model, not this local
        // variable.
        String cell_type = JsonFields.getString(jo, "cell_type");
        String title = JsonFields.getString(jo, "title");
        String sub_title = JsonFields.getString(jo, "sub_title");

        SchoolInfoModel schoolInfoModel = new SchoolInfoModel(cell_type, title, sub_title);

        // Checked before the switch, so a cell without a body object is returned with only its
        // header fields. A school_info that is an array, string or null is treated the same as an
        // absent one.
        if (!jo.has("school_info") || !jo.get("school_info").isJsonObject()) {
            return schoolInfoModel;
        }
        // Only this nested object is handed to JsonUtils, never the surrounding cell. It is turned
        // back into text once for the case that matches.
        JsonObject schoolInfoJson = jo.get("school_info").getAsJsonObject();

        // Declared once and assigned in each case, and read only inside the case that assigned it,
        // so it needs no initial value.
        ISchoolInfoBody body;
        // Matching is exact and case-sensitive. A Java string switch throws NullPointerException
        // when the value is null, so a cell that has school_info but a null cell_type fails here
        // instead of returning the header-only model.
        switch (schoolInfoModel.cell_type) {
            //学校标语
            case "school_motto":
                // Adding a cell type means adding a case like this one. The parsed result must be
                // assignable to ISchoolInfoBody for the assignment to compile.
                body = JsonUtils.fromJson(schoolInfoJson.toString(), SchoolInfoMotto.class);
                schoolInfoModel.setSchoolInfoBody(body);
                break;

            //学校动态
            case "school_moment":
                body = JsonUtils.fromJson(schoolInfoJson.toString(), SchoolInfoMoment.class);
                schoolInfoModel.setSchoolInfoBody(body);
                break;

            //学校绑定按钮
            case "pk":
                body = JsonUtils.fromJson(schoolInfoJson.toString(), SchoolInfoPK.class);
                schoolInfoModel.setSchoolInfoBody(body);
                break;

            //学校图片
            case "school_photo_album":
                body = JsonUtils.fromJson(schoolInfoJson.toString(), SchoolInfoPhoto.class);
                schoolInfoModel.setSchoolInfoBody(body);
                break;

            //基础信息
            case "school_base_info":
                // school_base_info and school_introduction are separate cell types: the first
                // parses into SchoolInfoIntro and the second into SchoolInfoIntroLink.
                body = JsonUtils.fromJson(schoolInfoJson.toString(), SchoolInfoIntro.class);
                schoolInfoModel.setSchoolInfoBody(body);
                break;

            //学校介绍
            case "school_introduction":
                body = JsonUtils.fromJson(schoolInfoJson.toString(), SchoolInfoIntroLink.class);
                schoolInfoModel.setSchoolInfoBody(body);
                break;

            //名人校友
            case "school_famous":
                body = JsonUtils.fromJson(schoolInfoJson.toString(), SchoolInfoAlumni.class);
                schoolInfoModel.setSchoolInfoBody(body);
                break;

            //申请条件
            case "school_application":
                body = JsonUtils.fromJson(schoolInfoJson.toString(), SchoolInfoApply.class);
                schoolInfoModel.setSchoolInfoBody(body);
                break;

            //底部申请大条
            case "apply_model":
                body = JsonUtils.fromJson(schoolInfoJson.toString(), SchoolInfoFoot.class);
                schoolInfoModel.setSchoolInfoBody(body);
                break;

            //优势专业
            case "school_advantage_major":
                body = JsonUtils.fromJson(schoolInfoJson.toString(), SchoolInfoAdvantageSubjects.class);
                schoolInfoModel.setSchoolInfoBody(body);
                break;

            //分享
            case "school_share":
                body = JsonUtils.fromJson(schoolInfoJson.toString(), SchoolInfoShare.class);
                schoolInfoModel.setSchoolInfoBody(body);
                break;

            //课程(优势专业)
            case "school_subject_recommend":
                // school_subject_recommend parses into SchoolInfoCourse, while
                // school_advantage_major above uses SchoolInfoAdvantageSubjects; the two JSON
                // shapes are not interchangeable.
                body = JsonUtils.fromJson(schoolInfoJson.toString(), SchoolInfoCourse.class);
                schoolInfoModel.setSchoolInfoBody(body);
                break;

            //学校最新Offer
            case "offer_model":
                // The names offer_model, students_model, news_model and mini_model have no school_
                // prefix, unlike most earlier cases, and must be matched exactly as written.
                body = JsonUtils.fromJson(schoolInfoJson.toString(), SchoolOfferStriker.class);
                schoolInfoModel.setSchoolInfoBody(body);
                break;

            //同校同学Offer
            case "students_model":
                body = JsonUtils.fromJson(schoolInfoJson.toString(), SchoolOfferClassmates.class);
                schoolInfoModel.setSchoolInfoBody(body);
                break;

            //政策动态
            case "news_model":
                body = JsonUtils.fromJson(schoolInfoJson.toString(), SchoolDynamics.class);
                schoolInfoModel.setSchoolInfoBody(body);
                break;

            //迷你校园
            case "mini_model":
                body = JsonUtils.fromJson(schoolInfoJson.toString(), SchoolMini.class);
                schoolInfoModel.setSchoolInfoBody(body);
                break;

        }
        // With no default branch, an unknown cell_type reaches this return with no body set, and
        // no error is raised.
        return schoolInfoModel;
    }
}
