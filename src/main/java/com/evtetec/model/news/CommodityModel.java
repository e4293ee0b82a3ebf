/*
 * A list of goods with one Task for the whole section.
 */
package com.evtetec.model.news;

import com.evtetec.model.Task;

import java.util.List;

public class CommodityModel {
    public List<GoodsModel> list;
    public Task task;
}
