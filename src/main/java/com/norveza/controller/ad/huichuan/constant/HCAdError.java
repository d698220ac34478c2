/*
 * Lists the splash ad error kinds, each holding a numeric code and a text message; toString joins
 * both into one line.
 */
package com.norveza.controller.ad.huichuan.constant;

/**
 * 广告错误码。
 */
public enum HCAdError {

    AD_HCADSLOT_IS_NULL(100000, "HC adSlot is null"),
    AD_SLOTID_IS_EMPTY(100001, "HC slotId is empty"),
    AD_RESPONSE_DATA_NULL(10002, "HC response data null"),
    AD_HTTP_PROTOCOL_ERROR(10003, "HC http protocol error"),
    AD_HTTP_PROTOCOL_TIMEOUT(10004, "HC http protocol timeout"),
    AD_RESPONSE_DATA_SLOTADLIST_NULL(10005, "HC response data slotAdList null"),
    AD_RESPONSE_DATA_SLOTAD_NULL(10006, "HC response data slotAd null"),
    AD_RESPONSE_DATA_ADLIST_NULL(10007, "HC response data adList null"),
    AD_PLAY_ERROR(10008, "play error"),
    AD_STYLE_NOT_SUPPORT(10009, "HC style not support"),
    AD_URL_EMPTY(10010, "HC url empty"),
    AD_DATA_INCOMPLETE(10011, "HC data incomplete"),
    AD_IMAGE_DOWNLOAD_ERROR(10012, "HC image download error"),
    AD_DATA_IS_INVALIDATE(10013, "HC data is invalidate"),
    AD_RENDER_FAILED(10014, "HC ad render failed");


    /**
     * Fixed by the constructor and readable only through getCode.
     */
    private int code;

    private String message;

    HCAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Enum constants exist once per class loader, so a new message here stays on the constant for
     * every later user, as ImageDownloadTracker does when it stores the failed image URL.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "error code is:" + code + ", error message is:" + message;
    }
}
