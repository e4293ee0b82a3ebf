/*
 * Carries an application id with a workflow value and a type, plus the school id, school name and
 * major name. The constructor takes the school fields first.
 */
package com.evtetec.offer.paylist.ui.updateworkflow.model;

public class UpdateWorkFlow {
    public int apply_id;
    public int workflow;
    public int type;
    public int sid;
    public String sname;
    public String mname;

    public UpdateWorkFlow(int sid, String sname, String mname, int apply_id, int workflow, int type) {
        this.sid = sid;
        this.sname = sname;
        this.mname = mname;
        this.apply_id = apply_id;
        this.workflow = workflow;
        this.type = type;
    }
}
