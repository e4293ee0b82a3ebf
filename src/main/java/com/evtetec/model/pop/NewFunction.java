/*
 * Holds an image URL and a Task, both set once by the constructor and left public.
 */
package com.evtetec.model.pop;

import com.evtetec.model.Task;

public class NewFunction {
    public String pic_url;
    public Task task;

    public NewFunction(String pic_url, Task task) {
        this.pic_url = pic_url;
        this.task = task;
    }
}
