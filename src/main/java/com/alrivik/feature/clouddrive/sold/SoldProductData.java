/*
 * fastjson model of one product in the "pop_pay" array. SoldDiscountCache reads price,
 * has_discount, first_discount_price and coupons here, or those discount fields under
 * extra.alipay_extra when that object is present. Absent doubles read as 0 and absent booleans as
 * false.
 */
package com.alrivik.feature.clouddrive.sold;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

@Keep
public class SoldProductData {

    @JSONField(name = "coupons")
    public Coupons coupons;

    @JSONField(name = "discount_flag")
    public String discount_flag;

    @JSONField(name = "extra")
    public ProductExtra extra;

    @JSONField(name = "first_discount_price")
    public double first_discount_price;

    @JSONField(name = "has_discount")
    public boolean has_discount;

    @JSONField(name = "member_type")
    public String member_type;

    @JSONField(name = "price")
    public double price;

    @JSONField(name = "product_id")
    public String product_id;

    @JSONField(name = "product_name")
    public String product_name;

    @JSONField(name = "product_type")
    public String product_type;

    @Keep
    public static class Coupons {
        @JSONField(name = "unusable_list")
        public List<String> unusable_list;

        @JSONField(name = "usable_list")
        public List<String> usable_list;
    }

    @Keep
    public static class ProductExtra {

        @JSONField(name = "alipay_extra")
        public PayExtra alipay_extra;

        @JSONField(name = "weixin_extra")
        public PayExtra weixin_extra;

        @Keep
        public static class PayExtra {
            @JSONField(name = "coupons")
            public Coupons coupons;

            @JSONField(name = "discount_flag")
            public String discount_flag;

            @JSONField(name = "first_discount_price")
            public double first_discount_price;

            @JSONField(name = "has_discount")
            public boolean has_discount;
        }
    }

}
