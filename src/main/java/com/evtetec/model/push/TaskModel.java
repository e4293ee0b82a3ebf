package com.evtetec.model.push;

import com.b.a.a.c;

import java.util.List;

/**
 * Push task payload: a list of actions, a default index and the alert text.
 */
public class TaskModel {
    public String         hor_id;
    @c(a = "hor_task")
    public List<TaskAction> taskActionList;
    @c(a = "hor_default")
    public int            defaultIndex;
    public Aps            aps;

    public static class Aps {
        @c(a = "alert")
        public String title;
        public String content;
    }

}
