/*
 * Maps a push payload through Gson. The SerializedName annotations bind the JSON keys hor_default,
 * hor_task and alert to fields with other names. hor_id, aps and content are matched by their own
 * field names.
 */
package com.evtetec.model.push;

import com.google.gson.annotations.SerializedName;

import com.evtetec.model.Task;

import java.util.List;

public class PushModel {
    public String hor_id;
    @SerializedName(value = "hor_default")
    public String defaultIndex;
    @SerializedName(value = "hor_task")
    public List<Task> taskList;
    public Aps aps;

    public static class Aps {
        @SerializedName(value = "alert")
        public String title;
        public String content;
    }
}
