/*
 * Server reply model for a product-right query, filled by fastjson through its setters. The rights
 * attribute decides ownership: hasRight accepts SELF_RIGHTS or UNION_RIGHTS, and hasUnionRight
 * accepts only UNION_RIGHTS. Both return false when data is missing. ProductRightCallback uses
 * hasRight to decide which replies enter the shared cache.
 */
package com.alrivik.feature.study.main.productright;

import com.alrivik.feature.selsara.model.CommonResponse;

import java.io.Serializable;

public class ProductRightResponse extends CommonResponse {

    /**
     * Known values of Data.rightsAttr; NONE_RIGHT, or any other or missing value, makes both
     * hasRight and hasUnionRight false.
     */
    public static final String SELF_RIGHTS = "SELF_RIGHTS";
    public static final String UNION_RIGHTS = "UNION_RIGHTS";
    public static final String NONE_RIGHT = "NONE_RIGHT";

    private Data data;

    public Data getData() {
        return data;
    }

    public boolean hasRight() {
        if (data == null) {
            return false;
        }
        // The constant is the receiver of equals, so a null rightsAttr yields false instead of an
        // exception.
        return UNION_RIGHTS.equals(data.getRightsAttr()) || SELF_RIGHTS.equals(data.getRightsAttr());
    }

    public boolean hasUnionRight() {
        if (data == null) {
            return false;
        }
        return UNION_RIGHTS.equals(data.getRightsAttr());
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private String productId;
        private String rightsAttr;
        private String rightId;
        /**
         * Primitive fields stay 0 when the reply omits them, so a sent 0 cannot be told apart from
         * an absent field.
         */
        private long rightsEndTime;
        private long rightsRemainTime;
        /**
         * limitNum and consumeNum are stored as sent; nothing in this class compares them or
         * checks remaining uses.
         */
        private int limitNum;
        private int consumeNum;
        private String memberType;
        private String memberStatus;

        public int getConsumeNum() {
            return consumeNum;
        }

        public int getLimitNum() {
            return limitNum;
        }

        public String getMemberStatus() {
            return memberStatus;
        }

        public String getMemberType() {
            return memberType;
        }

        public String getProductId() {
            return productId;
        }

        public String getRightId() {
            return rightId;
        }

        public String getRightsAttr() {
            return rightsAttr;
        }

        public long getRightsEndTime() {
            return rightsEndTime;
        }

        public long getRightsRemainTime() {
            return rightsRemainTime;
        }

        public void setConsumeNum(int consumeNum) {
            this.consumeNum = consumeNum;
        }

        public void setLimitNum(int limitNum) {
            this.limitNum = limitNum;
        }

        public void setMemberStatus(String memberStatus) {
            this.memberStatus = memberStatus;
        }

        public void setMemberType(String memberType) {
            this.memberType = memberType;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setRightId(String rightId) {
            this.rightId = rightId;
        }

        public void setRightsAttr(String rightsAttr) {
            this.rightsAttr = rightsAttr;
        }

        public void setRightsEndTime(long rightsEndTime) {
            this.rightsEndTime = rightsEndTime;
        }

        public void setRightsRemainTime(long rightsRemainTime) {
            this.rightsRemainTime = rightsRemainTime;
        }
    }
}
