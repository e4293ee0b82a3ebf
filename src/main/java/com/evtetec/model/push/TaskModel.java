/*
 * Holds a push payload parsed by Gson, where each SerializedName annotation maps a JSON key such
 * as hor_task or hor_default onto a differently named field.
 */
package com.evtetec.model.push;

import com.google.gson.annotations.SerializedName;
import com.evtetec.model.Task;

import java.util.List;

public class TaskModel {
    public String         hor_id;
    @SerializedName("hor_task")
    public List<Task> taskActionList;
    @SerializedName("hor_default")
    public int            defaultIndex;
    public Aps            aps;

    public static class Aps {
        @SerializedName("alert")
        public String title;
        public String content;
    }

}
