package com.alrivik.feature.alidam;

import androidx.annotation.Keep;

/**
 * One entry of the top-N bundle list in the older format (parsed with fastjson): the bundle's name
 * and its business type.
 */
@Keep
public class AliDamBundleItemOld {
    private String name;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
