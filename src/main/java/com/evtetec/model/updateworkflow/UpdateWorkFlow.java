/*
 * Value object for an application's workflow change. It holds four identifying strings and two
 * integer codes, all assigned by the constructor without validation.
 */
package com.evtetec.model.updateworkflow;

public class UpdateWorkFlow {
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

    public UpdateWorkFlow(String sid, String sname, String mname, String apply_id, int
            workflow, int type) {
        this.sid = sid;
        this.sname = sname;
        this.mname = mname;
        this.apply_id = apply_id;
        this.workflow = workflow;
        this.type = type;
    }
}
