/*
 * Holds one private native method that takes two strings and returns a string.
 */
package com.uc.ubox.util;

public class ExpressionUtils {

    /**
     * 解析环境表达式
     */
    private static native String resolveExpression(String sign, String key);
}
