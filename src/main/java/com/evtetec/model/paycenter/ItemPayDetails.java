package com.evtetec.model.paycenter;

/**
 * 支付的商品详情
 */
public class ItemPayDetails {
    public String pay_id; /* 商品ID(apply的cart_id) */
    /**
     * Numeric amount kept next to price, the formatted text; change both together.
     */
    public double price_number; /* 退押金额 */
    public String price; /* 商品格式化价格 */
    public String desc; /* 商品描述 */
    public String name; /* 商品名 */
    public String img;	/* 商品图片 */
    public String notes; /* 图片的显示 */
}
