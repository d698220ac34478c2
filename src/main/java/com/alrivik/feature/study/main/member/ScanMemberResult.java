/*
 * Models a response envelope whose nested data object carries a code, a message and the
 * ScanMemberInfo itself.
 */
package com.alrivik.feature.study.main.member;

import com.alibaba.fastjson.annotation.JSONField;

public class ScanMemberResult {
    @JSONField(name = "data")
    public ScanMemberData data;

    public static class ScanMemberData {
        @JSONField(name = "code")
        public int code;

        @JSONField(name = "msg")
        public String msg;

        @JSONField(name = "data")
        public ScanMemberInfo data;
    }
}
