package com.alrivik.feature.study.testpaper.model;

import androidx.annotation.Keep;
import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;
import java.util.List;
import com.alrivik.feature.selsara.model.CommonResponse;

/**
 * Groups the nested types that callers name as TopicAdjustApi.*.
 */
public final class TopicAdjustApi {

    /**
     * Kept so the field names survive shrinking and fastjson can bind them.
     */
    @Keep
    public static class Data implements Serializable {

        /**
         * Either list is null when the key is absent from the response.
         */
        @JSONField(name = "croppedImages")
        public List<String> croppedImages;

        @JSONField(name = "mergedImages")
        public List<String> mergedImages;
    }

    /**
     * getValue is the string sent as the request "mode" field.
     */
    public enum Mode {
        loose("loose"),  // 宽松
        tight("tight"),  // 紧密
        ;
        private final String mValue;

        Mode(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Kept so fastjson can bind the nested data object after shrinking.
     */
    @Keep
    public static class Response extends CommonResponse {
        @JSONField(name = "data")
        public TopicAdjustApi.Data data;
    }
}
