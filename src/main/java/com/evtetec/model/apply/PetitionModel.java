/*
 * Pairs a picture URL with a Task, both passed in through the constructor.
 */
package com.evtetec.model.apply;

import com.evtetec.model.Task;

public class PetitionModel {
    public PetitionModel(String pic_url, Task task) {
        this.pic_url = pic_url;
        this.task = task;
    }
    public String pic_url;
    public Task task;
}
