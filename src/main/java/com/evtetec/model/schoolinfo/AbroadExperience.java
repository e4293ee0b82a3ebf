/*
 * Holds a timeline of dated, named events, each with a logo string, together with a flag saying
 * whether an offer has been received.
 */
package com.evtetec.model.schoolinfo;

import java.util.List;

public class AbroadExperience {
    public List<TimeLineItem> time_line;
    public boolean is_offer_received;

    public static class TimeLineItem {
        public String event_date;
        public String event_name;
        public String logo;


        public TimeLineItem(String event_date, String event_name, String logo) {
            this.event_date = event_date;
            this.event_name = event_name;
            this.logo = logo;
        }
    }
}
