/*
 * Pairs a picture URL with a Task, and can be used wherever CardDetails.IItemCardChild is
 * expected.
 */
package com.evtetec.model.apply;

import com.evtetec.model.Task;

public class Banner implements CardDetails.IItemCardChild {
    public String pic_url;
    public Task task;
}
