/*
 * Plain data holder for the membership rules screen: a list of benefit groups, each with an icon
 * and its benefit entries that point to a news id, plus share text and the current member's
 * profile, with level, type and start and end dates all kept as strings.
 */
package com.evtetec.model.vip;

import java.util.List;

public class MemberRules {
    public List<VipItem> vip_info_group_list;
    public ShareInfo share_map ;
    public UserInfo vip_user_info;
    public class ShareInfo{
        public String share_title;
        public String share_sub_titile;
        public String share_url;
        public String share_pic;
    }


    public class UserInfo{
        public String uid;
        public String user_avatar;
        public String user_name;
        public String vip_level;
        public String vip_type;
        public String vip_name;
        public String vip_start_date;
        public String vip_end_date;
    }
    public class VipItem{
        public String group_name;
        public String group_icon;
        public List<VipInfo> vip_info_list;
    }
    public class VipInfo{
        public String vip_info_name;
        public String vip_info_desc;
        public String news_id;
    }
}
