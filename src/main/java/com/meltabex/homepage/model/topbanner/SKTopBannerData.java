/*
 * Top banner CMS payload: fastjson fills the item list, the start index and the loop flag, and the
 * getters turn the raw flag into a boolean.
 */
package com.meltabex.homepage.model.topbanner;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class SKTopBannerData extends BaseCMSBizData {

    @JSONField(name = "items")
    public List<SKTopBannerItem> item;

    @JSONField(name = "init_index")
    public int init_index;

    /**
     * Defaults to "1", so a payload without auto_loop still loops, while "0" or any other text
     * turns looping off.
     */
    @JSONField(name = "auto_loop")
    public String auto_loop = "1";

    public int getInitIndex() {
        return init_index;
    }

    public List<SKTopBannerItem> getItems() {
        return item;
    }

    public void setItems(List<SKTopBannerItem> item) {
        this.item = item;
    }

    public boolean isAutoLoop() {
        // TextUtils.equals returns false for null, so a JSON null also disables looping.
        return TextUtils.equals("1", auto_loop);
    }

    @Override
    public String toString() {
        return "SKTopBannerData{" +
                "item=" + item +
                ", init_index=" + init_index +
                ", auto_loop='" + auto_loop + '\'' +
                '}';
    }
}
