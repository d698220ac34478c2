// Stand-in for the ad SDK's error type (not served by any registry): a code and a message, with the shared
// constants the ad code compares against by identity. No ads are fetched through it.
package com.elravo.api;

public class AdError {
    public static final AdError SUCCESS = new AdError(0, "success");
    public static final AdError UNKNOWN = new AdError(-1, "unknown error");
    public static final AdError NO_FILL = new AdError(1001, "no fill");
    public static final AdError TIMEOUT = new AdError(1002, "timeout");
    public static final AdError CONFIG_ERROR = new AdError(1003, "config error");
    public static final AdError INTERNAL_ERROR = new AdError(1004, "internal error");
    public static final AdError TEMPLATE_ERROR = new AdError(1005, "template error");
    public static final AdError BIDDING_ERROR = new AdError(1006, "bidding error");
    public static final AdError FILTER_ADN_BY_REQUEST_LEVEL = new AdError(1007, "adn filtered by request level");
    public static final AdError ADN_FREQUENT_SHOW_COUNT = new AdError(2001, "adn show count limit");
    public static final AdError ADN_FREQUENT_SEND_COUNT = new AdError(2002, "adn send count limit");
    public static final AdError ADN_FREQUENT_SHOW_INTERVAL = new AdError(2003, "adn show interval limit");
    public static final AdError ADN_FREQUENT_EXL_NOFILL = new AdError(2004, "adn excluded after no fill");
    public static final AdError ADN_FREQUENT_EXL_PRICE = new AdError(2005, "adn excluded by price");
    public static final AdError ADN_FREQUENT_REQUEST_CIRCUIT_BREAKER = new AdError(2006, "adn request circuit breaker");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public AdError(String errorMessage) {
        this(-1, errorMessage);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "AdError{" + errorCode + ", " + errorMessage + "}";
    }
}
