/*
 * Holds a message list as a syslist array of SysMsg records, each filled field by field through
 * its constructor.
 */
package com.evtetec.offer.sysmsg.model;

/** 消息列表数据格式*/
public class SysMsgList
{
    public SysMsg[] syslist;
    public static class SysMsg
    {
        public String uid;
        public String id;//站内信id
        public String sid;
        public String content;//站内信内容
        public String read_status;//是否已读
        public long created;//消息创建时间
        public String type;//消息类型
        public String workflow;

        /**
         * Arguments map one-to-one onto the public fields in declaration order; the fields stay
         * public and changeable afterwards.
         */
        public SysMsg(String uid, String id, String sid, String content, String read_status, long created, String type, String workflow)
        {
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
