package com.alrivik.base.ubox.expression;

import com.uc.ubox.expression.AbsExpression;

import java.net.URLEncoder;

/**
 * URL-encodes args[0] as UTF-8 form encoding, so spaces become "+". A missing or null argument
 * yields "".
 */
public class UrlEncodeExpression extends AbsExpression {

    @Override
    protected String onCall(String name, String[] args) {
        try {
            String encode = URLEncoder.encode(args[0], "UTF-8");
            return encode;
        } catch (Exception e) {
        }
        return "";
    }
}
