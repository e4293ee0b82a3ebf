/*
 * Mirrors a pay-list payload as an array of items. Each item describes one application with its
 * school ids and names, major, price, workflow step and name, and created, modified and expired
 * times held as longs.
 */
package com.evtetec.offer.paylist.model;

public class PayList {
    public PayListItem[] list;

    public static class PayListItem {
        public int apply_id;
        public int paytype;
        public String uid;
        public String major_id;
        public String cname;
        public String ename;
        public String major_name;
        public String price;
        public long created;
        public long modified;
        public long expired;
        public int sid;
        public int workflow;
        public String workflowname;
    }
}
