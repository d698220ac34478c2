/*
 * Outcome of one payment, tied to the PayInfo it answers, with subclasses fixing the result code
 * and description. The three nested results cover error, invalid parameters and a missing app, and
 * each returns a constant code and text.
 */
package com.uc.browser.paysdk;

import java.util.HashMap;
import java.util.Map;

public abstract class PayResult {

    /**
     * value() gives the explicit code 1 to 6, which matches ordinal()+1 in this order. Reordering
     * the constants would change ordinal() but not value().
     */
    public enum PAY_RESULT {
        PAY_SUCCESS(1), //支付成功
        PAY_CANCEL(2), //支付取消
        PAY_ERROR(3), //支付失败
        PAY_NOT_INSTALL(4), //支付的app未安装
        PAY_INVALID_PARAM(5), //支付参数错误
        NO_PERMISSION(6); //没有权限

        private int mValue;
        PAY_RESULT(int value) {
            this.mValue = value;
        }

        public int value() {
            return mValue;
        }
    }

    /**
     * Can be null when AbsPayService builds an invalid-param result from a null PayInfo.
     */
    private PayInfo payInfo;

    public PayResult(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public abstract PAY_RESULT getResult();

    public abstract String getDescription();

    /**
     * Returns a new empty map on each call; subclasses can override it to add extras.
     */
    public Map<String, String> getExtras() {
        return new HashMap<>();
    }

    @Override
    public String toString() {
        // Embeds payInfo's own toString, so a non-empty token shows as *** here too.
        return "PayResult{" +
            "mPayInfo=" + payInfo + "PAY_RESULT=" + getResult() +
            '}';
    }

    public static class ErrorResult extends PayResult {

        public ErrorResult(PayInfo payInfo) {
            super(payInfo);
        }

        @Override
        public PAY_RESULT getResult() {
            return PAY_RESULT.PAY_ERROR;
        }

        @Override
        public String getDescription() {
            return "pay error";
        }
    }

    public static class InvalidParamResult extends PayResult {

        public InvalidParamResult(PayInfo payInfo) {
            super(payInfo);
        }

        @Override
        public PAY_RESULT getResult() {
            return PAY_RESULT.PAY_INVALID_PARAM;
        }

        @Override
        public String getDescription() {
            return "invalid param";
        }
    }

    public static class NotInstalledResult extends PayResult {

        public NotInstalledResult(PayInfo payInfo) {
            super(payInfo);
        }

        @Override
        public PAY_RESULT getResult() {
            return PayResult.PAY_RESULT.PAY_NOT_INSTALL;
        }

        @Override
        public String getDescription() {
            return "App not Install";
        }
    }
}
