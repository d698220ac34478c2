package com.alrivik.feature.bandwidth.model;

import androidx.annotation.Keep;

/**
 * 使用统计项: a bundle's name and the number of days it was used.
 */
@Keep
public class BundleUseItem {

    public String name;

    public int days;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    @Override
    public String toString() {
        return name + "::" + days;
    }
}
