/*
 * Describes one card: display strings, a watermark image, a Task and an event id.
 */
package com.evtetec.model.apply;

import com.evtetec.model.Task;

public class TodayCard {
    public String key;
    public String icon;
    public String title;
    public String content;
    public String background;
    public String img_watermark;
    public Task task;
    public String event_id;
}
