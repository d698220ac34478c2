package com.alrivik.feature.bandwidth.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * CMS业务对象: the rush hours ("HH:mm" start and end) during which bundle downloads are held back.
 */
@Keep
public class Rushhour extends BaseCMSBizData {

    @JSONField(name = "rushhour")
    public List<RushhourItem> rushhour;

    @Keep
    public static class RushhourItem {

        @JSONField(name = "start_time")
        public String start_time;

        @JSONField(name = "end_time")
        public String end_time;

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }
    }
}
