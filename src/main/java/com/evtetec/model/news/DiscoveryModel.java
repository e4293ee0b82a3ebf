/*
 * Discovery page section model bundling banner, column, video, commodity and task data with a
 * type, title and content.
 */
package com.evtetec.model.news;

import com.evtetec.model.apply.Banner;

import java.util.List;

public class DiscoveryModel {
    /**
     *标题部分标识
     */
    public String cell_type;
    public String title;
    public String content;

    /**
     * banner部分轮询图
     */
    public List<NewsBannerModel> banner_list;

    /**
     * 栏目部分
     */
    public List<NewsColumnsModel> column_beans;

    /**
     * 直播部分
     */
    public List<NewsVideo> videos;

    /**
     * 商城部分
     */
    public CommodityModel commodity;

    /**
     * 奇幻任务部分
     */
    public Banner task;
    /**
     * Several task banners, beside the single task above.
     */
    public List<Banner> task_list;

}
