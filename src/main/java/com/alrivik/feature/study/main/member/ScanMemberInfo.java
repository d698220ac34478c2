/*
 * Models the member info that ScanMemberManager receives from its request and caches as JSON, with
 * fastjson mapping each field through its JSONField name. ScanMemberManager classifies users by
 * user.memberType and isNewUser. VipGivingCallback opens the giving page only when isPopGrant is
 * set.
 */
package com.alrivik.feature.study.main.member;

import com.alibaba.fastjson.annotation.JSONField;

public class ScanMemberInfo {

    @JSONField(name = "userInfo")
    public UserInfo user;

    public static class UserInfo {
        @JSONField(name = "ucid")
        public String ucid;

        /**
         * Matched against "VIP" and "SVIP" to decide membership; any other value, including null,
         * counts as not a member.
         */
        @JSONField(name = "memberType")
        public String memberType;

        @JSONField(name = "memberStatus")
        public String memberStatus;

        @JSONField(name = "svipExpirationTime")
        public long svipExpirationTime;

        @JSONField(name = "vipExpirationTime")
        public long vipExpirationTime;

        @JSONField(name = "operationData")
        public OperationData operationData;

        @JSONField(name = "isNewUser")
        public boolean isNewUser;

        @JSONField(name = "svipMemberStatus")
        public String svipMemberStatus;

        /**
         * The JSON key is isPopupGrant while the field is isPopGrant, so parsing and serializing
         * use the key, not the field name.
         */
        @JSONField(name = "isPopupGrant")
        public boolean isPopGrant;

        @JSONField(name = "tips")
        public UserTips userTips;
    }

    public static class UserTips {
        @JSONField(name = "title")
        public String title;

        @JSONField(name = "desc")
        public String desc;
    }

    public static class OperationData {
        @JSONField(name = "type")
        public String type;

        @JSONField(name = "productId")
        public String productId;

        @JSONField(name = "channelMsg")
        public String channelMsg;

        @JSONField(name = "amount")
        public String amount;

        @JSONField(name = "channelUrl")
        public String channelUrl;

        @JSONField(name = "channelTabUrl")
        public String channelTabUrl;

        @JSONField(name = "channelTabMsg")
        public String channelTabMsg;

        @JSONField(name = "exportPageMsg")
        public String exportPageMsg;

        @JSONField(name = "exportPageUrl")
        public String exportPageUrl;

    }

    public enum MemberStatus {
        NORMAL_NEW,
        NORMAL_HISTORY,
        NORMAL_W_FAIL,
        VIP_SIGNED,
        VIP_UNSIGNED,
        VIP_ONCE,
        VIP_EXP7
    }
}
