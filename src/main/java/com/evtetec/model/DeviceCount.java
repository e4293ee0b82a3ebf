/*
 * Groups counters by area: all and unread mail, unread system messages, school wishes, and offer,
 * sent and unsent applications. Every counter is an int, so one left unset reads as 0.
 */
package com.evtetec.model;

public class DeviceCount {

    public MailCount mail;
    public MessageCount message;
    public WishCount wish;
    public ApplyCount apply;

    public static class MailCount {
        public int all;
        public int unread;
    }

    public static class MessageCount {
        public int sys_unread;
    }

    public static class WishCount {
        public int school;
    }

    public static class ApplyCount {
        public int offer;
        public int send;
        public int unsend;
    }
}
