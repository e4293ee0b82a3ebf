/*
 * Describes a purchasable VIP item: item and SKU ids, price string and pictures.
 */
package com.evtetec.model.vip;

import java.util.List;

public class VipInfo {

    public String items_id;
    public String items_price;
    public String sku_id;
    public List<String> pic_list;
}
