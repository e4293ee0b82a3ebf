/*
 * Groups a uid, token and integer message id, unlike SysMsg, whose id is a String.
 */
package com.evtetec.offer.sysmsg.model;

/**
 * 请求更新站内信到服务器上的数据的格式
 */
public class UpdateSysStatus
{
    public String uid;
    public String token;
    public int id;
    public UpdateSysStatus(String uid, String token, int id)
    {
        this.uid = uid;
        this.token = token;
        this.id = id;
    }
}
