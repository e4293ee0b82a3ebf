package com.evtetec.model.push;

import json.JsonName;

import com.evtetec.model.Task;

import java.util.List;

public class PushModel {
    public String hor_id;
    /**
     * JSON keys differ from field names: hor_default fills defaultIndex.
     */
    @JsonName(value = "hor_default")
    public String defaultIndex;
    @JsonName(value = "hor_task")
    public List<Task> taskList;
    public Aps aps;

    public static class Aps {
        /**
         * Filled from the JSON key "alert".
         */
        @JsonName(value = "alert")
        public String title;
        public String content;
    }
}
