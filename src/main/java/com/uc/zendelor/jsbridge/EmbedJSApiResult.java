package com.uc.zendelor.jsbridge;

/**
 * Holds only the status enum used when reporting the outcome of an interaction with the web page.
 */
public class EmbedJSApiResult {

    /**
     * 与 Web 交互时返回的状态
     */
    public enum Status {

        /**
         * 成功
         */
        SUCCESS,

        /**
         * 失败
         */
        FAIL,
    }
}
