/*
 * Holds a list of offer hunters and an ask task. Each hunter has face, application count, name and
 * video strings. The class reports itself as the offer-specialist section body.
 */
package com.evtetec.model.schoolinfo;

import com.evtetec.model.Task;

import java.util.List;

public class SchoolOfferStriker implements ISchoolInfoBody {
    public List<OfferHunter> offer_hunter;
    public Task offer_ask;

    public class OfferHunter {
        public String face;
        public String apply_num;
        public String ename;
        public String realname;
        public String video;
    }

    @Override
    public int getSchoolInfoBodyType() {
        return SCHOOL_INFO_OFFER_SPECIALIST;
    }
}
