/*
 * One goods entry: name, price, people, description, image and a Task.
 */
package com.evtetec.model.news;

import com.evtetec.model.Task;

public class GoodsModel {
    public String goods_name;
    public String price;
    public String people;
    public String description;
    public String image;
    public Task task;
}
