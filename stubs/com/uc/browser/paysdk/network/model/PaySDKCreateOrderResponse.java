// Stand-in for the maker's payment SDK response model (not served by any registry): the answer to a create-order request, read from its JSON.
// It carries only what the payment server answered; nothing here marks anything as paid.
package com.uc.browser.paysdk.network.model;

import com.alibaba.fastjson.annotation.JSONField;

public class PaySDKCreateOrderResponse {
    @JSONField(name = "code")
    int code;

    @JSONField(name = "msg")
    String message;

    @JSONField(name = "data")
    Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** Null when the server sent no data, e.g. on failure. */
    public Data getData() {
        return data;
    }

    public static class Data {
        @JSONField(name = "biz_id")
        String bizId;

        @JSONField(name = "pay_type")
        String payType;

        @JSONField(name = "token")
        String token;

        @JSONField(name = "order_id")
        String orderId;

        @JSONField(name = "trade_id")
        String tradeId;

        @JSONField(name = "third_pay_info")
        String thirdPayInfo;

        public String getBizId() {
            return bizId;
        }

        public String getPayType() {
            return payType;
        }

        public String getToken() {
            return token;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getTradeId() {
            return tradeId;
        }

        public String getThirdPayInfo() {
            return thirdPayInfo;
        }
    }
}
