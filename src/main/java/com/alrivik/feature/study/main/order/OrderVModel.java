/*
 * Declares only the request parameter bean for order queries. Each field is serialized by fastjson
 * under the name given in its JSONField annotation, with defaults of order type 2, page 1 and size
 * 10.
 */
package com.alrivik.feature.study.main.order;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.alrivik.feature.study.main.ArStudyCallbacks;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class OrderVModel implements ArStudyCallbacks {

    /**
     * Keep stops the code shrinker from removing or renaming this class, because fastjson reaches
     * the getters and setters by reflection.
     */
    @Keep
    public static class Params {
        @JSONField(name = "bizIds")
        public String bizIds;   //业务ID
        @JSONField(name = "orderType")
        public int orderType = 2; //订单类型
        @JSONField(name = "kp")
        public String kp;
        @JSONField(name = "page")
        public int page = 1;  //默认1
        @JSONField(name = "size")
        public int size = 10; //默认10


        public String getBizIds() {
            return bizIds;
        }

        public String getKp() {
            return kp;
        }

        public int getOrderType() {
            return orderType;
        }

        public int getPage() {
            return page;
        }

        public int getSize() {
            return size;
        }

        public void setBizIds(String bizIds) {
            this.bizIds = bizIds;
        }

        public void setKp(String kp) {
            this.kp = kp;
        }

        public void setOrderType(int orderType) {
            this.orderType = orderType;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setSize(int size) {
            this.size = size;
        }

        /**
         * Fills bizIds with four business identifiers by default. fastjson turns the list into the
         * text ["identification","examination","word","excel"], which callers can replace through
         * setBizIds.
         */
        public Params() {
            List<String> list = new ArrayList<>();
            list.add("identification");
            list.add("examination");
            list.add("word");
            list.add("excel");
            setBizIds(JSON.toJSONString(list));
        }
    }
}
