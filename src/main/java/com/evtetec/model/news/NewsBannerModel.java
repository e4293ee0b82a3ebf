/*
 * Banner slide with focus id, image, title, content and a Task, all set through the constructor.
 */
package com.evtetec.model.news;

import com.evtetec.model.Task;

public class NewsBannerModel {
    public String focus_id;
    public String img_url;
    public String title;
    public String content;
    public Task task;

    public NewsBannerModel(String focus_id, String img_url, String title, String content, Task task) {
        this.focus_id = focus_id;
        this.img_url = img_url;
        this.title = title;
        this.content = content;
        this.task = task;
    }
}
