/*
 * Holds one advisor entry's display text, a Price, a Consult block with its own title, colors and
 * Task, and a detail Task.
 */
package com.evtetec.model.advisor;

import com.evtetec.model.Task;

public class AdvisorItem {
    public String cover;
    public String achievement;
    public String desc;
    public String name;
    public Price price;
    public Consult consult;
    public Task detail;

    public class Consult {
        public String title;
        public String subtitle;
        public String color;
        public Task task;
    }
}
