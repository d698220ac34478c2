/*
 * Lists the single-character operator symbols that the parser's syntax units use. getTypeByValue
 * returns the constant whose symbol equals the input, and UNKNOWN for anything else, such as "+"
 * or null.
 */
package com.uc.application.pelvedor.cep.parser.ast;

import android.text.TextUtils;

/**
 * 语法单元的类型
 * 枚举出所有的语法单元的类型：
 */
public enum TokenType {
    UNKNOWN("unknown"),
    And("&"),
    Or("|"),
    FollowedBy("-"),
    On("~"),
    Count("^");

    private String mValue;

    TokenType(String value) {
        this.mValue = value;
    }

    public static TokenType getTypeByValue(String value) {
        for (TokenType type : values()) {
            if (TextUtils.equals(value, type.getValue())) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public String getValue() {
        return mValue;
    }
}
