/*
 * Builds the app's statistics events. Each public method names one event id and passes its
 * parameters to a shared helper, which pairs them into a map and wraps them in a SimpleTrackEvent.
 */
package event;

import java.util.HashMap;
import java.util.Map;

/**
 * The statistics events of the app, one factory method each.
 */
public final class EventPresets {
    private EventPresets() {
    }

    /**
     * keyValues alternate key and value, and a null value is stored as empty text;
     * schoolFilter("x", null) gives area=x and an empty major.
     */
    private static TrackEvent event(String eventId, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        // The bound i + 1 < length drops an unpaired last key, so three arguments give one pair.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return new SimpleTrackEvent(eventId, params);
    }

    /** 一分钟选校（引导页） */
    public static TrackEvent pickPlantOneMinute() {
        return event("guide_pick_plan_one_minute");
    }

    /** 快捷登录注册（引导页） */
    public static TrackEvent quickLoginRegister() {
        return event("guide_quick_login_register");
    }

    /** 搜索学校 */
    public static TrackEvent searchSchool(String keyword) {
        return event("search_school", "keyword", keyword);
    }

    /** 按地区和专业筛选学校 */
    public static TrackEvent schoolFilter(String area, String major) {
        return event("school_filter_area_major", "area", area, "major", major);
    }

    /** 文章详情 */
    public static TrackEvent articleView(String title, String newsId) {
        return event("article_view", "title", title, "news_id", newsId);
    }

    /** 资讯栏目 */
    public static TrackEvent columnView(String name, String columnId) {
        return event("news_column_view", "name", name, "column_id", columnId);
    }

    /** 在线客服 */
    public static TrackEvent customerService() {
        return event("customer_service");
    }

    /** 学校详情 */
    public static TrackEvent schoolView(String schoolName, int schoolId) {
        // The numeric id is sent as text, so 12 becomes "12".
        return event("school_view", "school_name", schoolName, "school_id", String.valueOf(schoolId));
    }

    /** 首页标签：学校 */
    public static TrackEvent schoolTab() {
        return event("tab_school");
    }

    /** 首页标签：发现 */
    public static TrackEvent discoverTab() {
        return event("tab_discover");
    }

    /** 首页标签：申请 */
    public static TrackEvent applyTab() {
        return event("tab_apply");
    }
}
