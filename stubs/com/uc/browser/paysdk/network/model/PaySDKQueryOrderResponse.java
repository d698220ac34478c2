// Stand-in for the maker's payment SDK response model (not served by any registry): the answer to a query-order request, read from its JSON.
// It carries only what the payment server answered; nothing here marks anything as paid.
package com.uc.browser.paysdk.network.model;

import com.alibaba.fastjson.annotation.JSONField;

public class PaySDKQueryOrderResponse {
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

        @JSONField(name = "order_id")
        String orderId;

        @JSONField(name = "total_amount")
        String totalAmount;

        @JSONField(name = "pay_amount")
        String payAmount;

        @JSONField(name = "pay_type")
        String payType;

        @JSONField(name = "trade_status")
        String tradeStatus;

        @JSONField(name = "notify_status")
        String notifyStatus;

        @JSONField(name = "purchase_date")
        String purchaseDate;

        @JSONField(name = "refund_date")
        String refundDate;

        @JSONField(name = "product_id")
        String productId;

        public String getBizId() {
            return bizId;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public String getPayAmount() {
            return payAmount;
        }

        public String getPayType() {
            return payType;
        }

        public String getTradeStatus() {
            return tradeStatus;
        }

        public String getNotifyStatus() {
            return notifyStatus;
        }

        public String getPurchaseDate() {
            return purchaseDate;
        }

        public String getRefundDate() {
            return refundDate;
        }

        public String getProductId() {
            return productId;
        }
    }
}
