/*
 * Holds a CMS business whitelist that fastjson fills from JSON: a list of business entries, each
 * naming a business type and carrying its own list of named items with start and end times. The
 * times stay as raw strings, and nothing in these classes parses or checks them. The toString
 * methods nest, so printing the root prints every entry and item.
 */
package com.alrivik.feature.bandwidth.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class BizWhiteList extends BaseCMSBizData {

    // 业务白名单
    @JSONField(name = "biz_white_list")
    public List<BizItem> bizWhiteList;


    @Override
    public String toString() {
        return "BizWhiteList{" + "bizWhiteList=" + bizWhiteList + '}';
    }

    /**
     * One business entry; both fields are public and filled by fastjson, and toString prints null
     * for any field left unset.
     */
    @Keep
    public static class BizItem {

        // 业务名称
        @JSONField(name = "biz_type")
        public String bizType;

        // 白名单列表
        @JSONField(name = "whitelist")
        public List<WhiteListItem> whiteList;


        @Override
        public String toString() {
            return "BizItem {" + "bizType='" + bizType + '\'' + ",whitelist=" + whiteList + '}';
        }

        /**
         * One whitelist entry; its getters and setters read and write the same public fields that
         * the JSON names map to.
         */
        @Keep
        public static class WhiteListItem {
            @JSONField(name = "name")
            public String name;

            // 开始时间
            @JSONField(name = "start_time")
            public String startTime;

            // 结束时间
            @JSONField(name = "end_time")
            public String endTime;


            public String getEndTime() {
                return endTime;
            }


            public String getName() {
                return name;
            }


            public String getStartTime() {
                return startTime;
            }


            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }


            public void setName(String name) {
                this.name = name;
            }


            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }


            @Override
            public String toString() {
                return "WhiteListItem{" + "name='" + name + '\'' + ", startTime='" + startTime + '\'' + ", endTime='" + endTime + '\'' + '}';
            }
        }

    }
}
