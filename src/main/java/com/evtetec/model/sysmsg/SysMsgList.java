/*
 * Holds an array of system messages, each a flat record with ids, text, read state, a timestamp, a
 * type and a workflow string.
 */
package com.evtetec.model.sysmsg;

public class SysMsgList {

    public SysMsg[] syslist;

    public static class SysMsg {

        // 用户的uid
        public String uid;

        // 系统消息的id
        public String id;

        // 系统消息id
        public String sid;

        // 内容
        public String content;

        // 阅读状态
        public String read_status;

        // 消息发送的时间
        public long created;

        // 消息的类型
        public String type;

        public String workflow;

        /**
         * Arguments follow field order. Seven are Strings, so swapping uid, id or sid compiles
         * unnoticed, and created, a long, is the sixth argument.
         */
        public SysMsg(String uid, String id, String sid, String content, String read_status,
                      long created, String type, String workflow) {
            this.uid = uid;
            this.id = id;
            this.sid = sid;
            this.content = content;
            this.read_status = read_status;
            this.created = created;
            this.type = type;
            this.workflow = workflow;
        }
    }
}
