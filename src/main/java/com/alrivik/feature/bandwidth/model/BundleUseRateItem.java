/*
 * A bundle name paired with its use rate, both kept as strings as fastjson reads them; instances
 * compare and hash by both fields.
 */
package com.alrivik.feature.bandwidth.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 使用率统计项
 */
@Keep
public class BundleUseRateItem {

    // bundle名称
    @JSONField(name = "name")
    public String name;

    // 使用率
    @JSONField(name = "rate")
    public String rate;


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BundleUseRateItem item = (BundleUseRateItem) o;

        // name is compared without a null check, so an item whose name is null throws here, while
        // rate below may be null on either side.
        if (!name.equals(item.name)) return false;
        return rate == null ? item.rate == null : rate.equals(item.rate);
    }


    public String getName() {
        return name;
    }

    public String getRate() {
        return rate;
    }


    @Override
    public int hashCode() {
        // Like equals, this throws if name is null. rate is hashed null-safely.
        int result = name.hashCode();
        // A null rate adds 0, so name "a" with a null rate hashes to 31 * 97 + 0 = 3007.
        result = 31 * result + (rate != null ? rate.hashCode() : 0);
        return result;
    }


    public void setName(String name) {
        this.name = name;
    }


    public void setRate(String rate) {
        this.rate = rate;
    }

    @Override
    public String toString() {
        return "{" +
                "name='" + name + '\'' +
                ", rate='" + rate + '\'' +
                '}';
    }
}
