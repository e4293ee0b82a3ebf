/*
 * Holds a Status block with title, detail and image, plus a list of Consultant entries carrying
 * int ids, name, avatar, job, a boolean state and an int star level.
 */
package com.evtetec.model.consultant;

import java.util.List;

public class ConsultantListDetail {
    public Status status;
    public List<Consultant> consultants;

    public class Consultant {
        public int id;
        public String name;
        public int bsid;
        public String avatar;
        public String job;
        public boolean state;
        public int star_level;
    }

    public class Status {
        public String title;
        public String detail;
        public String image;
    }
}
