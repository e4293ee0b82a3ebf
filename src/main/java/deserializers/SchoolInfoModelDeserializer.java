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
import util.JsonUtils;

import app.json.j_2;
import app.json.k_2;
import app.json.l_2;
import app.json.o_2;
import app.json.p_2;

/**
 * Builds a SchoolInfoModel from cell_type, title and sub_title. It then parses school_info into
 * the body class chosen by cell_type.
 */
public class SchoolInfoModelDeserializer implements k_2<SchoolInfoModel> {
    @Override
    public SchoolInfoModel a(l_2 json, Type typeOfT, j_2 context) throws p_2 {
        if (!json.i()) {
            return null;
        }

        //字段解析
        o_2 jo = json.d();
        String cell_type = JsonFields.c(jo, "cell_type");
        String title = JsonFields.c(jo, "title");
        String sub_title = JsonFields.c(jo, "sub_title");

        SchoolInfoModel schoolInfoModel = new SchoolInfoModel(cell_type, title, sub_title);

        // With no usable school_info, setSchoolInfoBody is never called and only the three header
        // fields are filled.
        if (!jo.o("school_info").i()) {
            return schoolInfoModel;
        }
        o_2 schoolInfoJson = jo.o("school_info").d();

        ISchoolInfoBody body;
        // cell_type must be non-null once school_info is present, because switching on a null
        // String throws NullPointerException. Keys match exactly and case-sensitively. An unknown
        // cell_type leaves the body unset. A new cell type needs its own case here with a class
        // implementing ISchoolInfoBody.
        switch (schoolInfoModel.cell_type) {
            //学校标语
            case "school_motto":
                // Every case turns school_info back into a string and parses it with JsonUtils.
                // The header fields come from the outer object and are not part of the body.
                body = JsonUtils.a(schoolInfoJson.toString(), SchoolInfoMotto.class);
                schoolInfoModel.setSchoolInfoBody(body);
                break;

            //学校动态
            case "school_moment":
                body = JsonUtils.a(schoolInfoJson.toString(), SchoolInfoMoment.class);
                schoolInfoModel.setSchoolInfoBody(body);
                break;

            //学校绑定按钮
            case "pk":
                body = JsonUtils.a(schoolInfoJson.toString(), SchoolInfoPK.class);
                schoolInfoModel.setSchoolInfoBody(body);
                break;

            //学校图片
            case "school_photo_album":
                body = JsonUtils.a(schoolInfoJson.toString(), SchoolInfoPhoto.class);
                schoolInfoModel.setSchoolInfoBody(body);
                break;

            //基础信息
            case "school_base_info":
                // "school_base_info" maps to SchoolInfoIntro, while "school_introduction" below
                // maps to SchoolInfoIntroLink.
                body = JsonUtils.a(schoolInfoJson.toString(), SchoolInfoIntro.class);
                schoolInfoModel.setSchoolInfoBody(body);
                break;

            //学校介绍
            case "school_introduction":
                body = JsonUtils.a(schoolInfoJson.toString(), SchoolInfoIntroLink.class);
                schoolInfoModel.setSchoolInfoBody(body);
                break;

            //名人校友
            case "school_famous":
                body = JsonUtils.a(schoolInfoJson.toString(), SchoolInfoAlumni.class);
                schoolInfoModel.setSchoolInfoBody(body);
                break;

            //申请条件
            case "school_application":
                body = JsonUtils.a(schoolInfoJson.toString(), SchoolInfoApply.class);
                schoolInfoModel.setSchoolInfoBody(body);
                break;

            //底部申请大条
            case "apply_model":
                body = JsonUtils.a(schoolInfoJson.toString(), SchoolInfoFoot.class);
                schoolInfoModel.setSchoolInfoBody(body);
                break;

            //优势专业
            case "school_advantage_major":
                // "school_advantage_major" uses SchoolInfoAdvantageSubjects.
                // "school_subject_recommend" below uses SchoolInfoCourse, although its label also
                // mentions advantage majors.
                body = JsonUtils.a(schoolInfoJson.toString(), SchoolInfoAdvantageSubjects.class);
                schoolInfoModel.setSchoolInfoBody(body);
                break;

            //分享
            case "school_share":
                body = JsonUtils.a(schoolInfoJson.toString(), SchoolInfoShare.class);
                schoolInfoModel.setSchoolInfoBody(body);
                break;

            //课程(优势专业)
            case "school_subject_recommend":
                body = JsonUtils.a(schoolInfoJson.toString(), SchoolInfoCourse.class);
                schoolInfoModel.setSchoolInfoBody(body);
                break;

            //学校最新Offer
            case "offer_model":
                // "offer_model" maps to SchoolOfferStriker, and "students_model" maps to
                // SchoolOfferClassmates.
                body = JsonUtils.a(schoolInfoJson.toString(), SchoolOfferStriker.class);
                schoolInfoModel.setSchoolInfoBody(body);
                break;

            //同校同学Offer
            case "students_model":
                body = JsonUtils.a(schoolInfoJson.toString(), SchoolOfferClassmates.class);
                schoolInfoModel.setSchoolInfoBody(body);
                break;

            //政策动态
            case "news_model":
                body = JsonUtils.a(schoolInfoJson.toString(), SchoolDynamics.class);
                schoolInfoModel.setSchoolInfoBody(body);
                break;

            //迷你校园
            case "mini_model":
                body = JsonUtils.a(schoolInfoJson.toString(), SchoolMini.class);
                schoolInfoModel.setSchoolInfoBody(body);
                break;

        }
        return schoolInfoModel;
    }
}
