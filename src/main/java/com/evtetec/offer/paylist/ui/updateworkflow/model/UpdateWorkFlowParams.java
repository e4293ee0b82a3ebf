/*
 * Holds the same six fields as UpdateWorkFlow plus a uid and token. The constructor takes the uid
 * and token first, then the rest in UpdateWorkFlow's order, so one can be copied from the other
 * field by field.
 */
package com.evtetec.offer.paylist.ui.updateworkflow.model;

public class UpdateWorkFlowParams {
    public String uid;
    public String token;
    public int apply_id;
    public int workflow;
    public int type;
    public int sid;
    public String sname;
    public String mname;

    public UpdateWorkFlowParams(String uid, String token, int sid, String sname, String mname, int apply_id, int workflow, int type) {
        this.uid = uid;
        this.token = token;
        this.sid = sid;
        this.sname = sname;
        this.mname = mname;
        this.apply_id = apply_id;
        this.workflow = workflow;
        this.type = type;
    }
}
