/*
 * Has the same fields as UpdateWorkFlow, with uid and token added first. The constructor takes its
 * arguments in field order, so swapping adjacent String arguments still compiles but assigns the
 * wrong values.
 */
package com.evtetec.model.updateworkflow;

public class UpdateWorkFlowParams {
    public String uid;
    public String token;
    public String sid;
    public String sname;
    public String mname;
    public String apply_id;
    /**
     * 句柄 标识当前申请的阶段状态
     */
    public int    workflow;
    /**
     * 申请 类型
     */
    public int    type;

    public UpdateWorkFlowParams(String uid, String token, String sid, String sname, String
            mname, String apply_id, int workflow, int type) {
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
