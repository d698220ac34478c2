/*
 * Turns a raw ad response body into an HCAdResponse and reports the outcome to an
 * AdRequestListener. onBodyReceived strips a fixed-size header and decodes the rest as UTF-8. It
 * then parses the JSON and stamps every ad with the response sid plus the caller's extra
 * parameters. Finally it calls onSuccess or onError, and every failure path ends in one
 * listener.onError call with a fixed message string.
 */
package com.norveza.controller.ad.huichuan.net;

import android.text.TextUtils;

import app.log.DebugLog2;
import request.AdRequestListener;
import com.norveza.controller.ad.huichuan.data.HCAd;
import com.norveza.controller.ad.huichuan.data.HCAdResponse;
import com.norveza.controller.ad.huichuan.data.HCSlotAd;
import com.norveza.controller.ad.huichuan.utils.JsonParseException;
import com.norveza.controller.ad.huichuan.utils.JsonUtils;
import http.ResponseCallback;

import java.io.UnsupportedEncodingException;
import java.util.Map;

final class AdResponseParser implements ResponseCallback {

    final AdRequestListener listener;

    /**
     * Copied into each parsed ad's extData after the sid, so a key named sid here replaces the
     * response's own sid; may be null.
     */
    final Map extraParams;

    AdResponseParser(AdRequestListener listener, Map extraParams) {
        this.listener = listener;
        this.extraParams = extraParams;
    }

    @Override
    public void onBodyReceived(byte[] bytes, int statusCode) {
        if (bytes == null) {
            onError(null, "PROTOCOL_ERROR_GOT_NULL_BYTES_FROM_CONNECTION");
            return;
        }

        String responseString = null;
        // the body starts after a 16-byte header
        int validLengthForBytes = bytes.length - 16;
        // A body must be 0 to 65536 bytes. A 20-byte array gives a 4-byte body, while arrays
        // shorter than 16 bytes or longer than 65552 leave responseString null and end in the
        // empty-response error.
        if (validLengthForBytes >= 0 && validLengthForBytes <= 65536) {
            byte[] tempBytes = new byte[validLengthForBytes];
            System.arraycopy(bytes, 16, tempBytes, 0, validLengthForBytes);

            try {
                // A zero-length body is not decoded, so exactly 16 input bytes also fall through
                // to the empty-response error.
                if (tempBytes.length > 0) {
                    responseString = new String(tempBytes, "utf-8");
                }
            } catch (UnsupportedEncodingException e1) {
                //to do nothing.
            }
        }

        if (TextUtils.isEmpty(responseString)) {
            onError(null, "PROTOCOL_ERROR_GOT_EMPTY_RESPONSE_STRING_FROM_BYTES");
            return;
        }

        if (DebugLog2.debug) {
            DebugLog2.trace("HC.AdRequester",
                    "HCAdRequester, onBodyReceived(),  response json string: " + responseString);
        }

        HCAdResponse hcAdResponse = null;

        try {
            HCAdResponse adResponse = JsonUtils.fromJson(responseString, HCAdResponse.class);
            // hcAdResponse is set only when the slot list has at least one entry; a parse that
            // yields no slots, or a JsonParseException, is reported as an unresolvable response.
            if (adResponse != null && adResponse.slotAdList != null && !adResponse.slotAdList.isEmpty()) {
                for (HCSlotAd slotAd : adResponse.slotAdList) {
                    if (slotAd != null && slotAd.adList != null && !slotAd.adList.isEmpty()) {
                        for (final HCAd ad : slotAd.adList) {
                            ad.extData.put("sid", adResponse.sid);
                            if (this.extraParams != null) {
                                ad.extData.putAll(this.extraParams);
                            }
                        }
                    }
                }
                hcAdResponse = adResponse;
            }
        } catch (JsonParseException ignore) {
            //to do nothing.
        }

        if (listener != null) {
            if (hcAdResponse != null) {
                listener.onSuccess(hcAdResponse);
            }else {
                // This path calls the listener directly rather than this.onError, so it skips the
                // debug error log.
                listener.onError(null, "PROTOCOL_ERROR_CANNOT_RESOLVE_JSON_STRING_FROM_BYTES");
            }
        }
    }

    @Override
    public void onError(Throwable throwable, String errorMsg) {
        if (this.listener != null) {
            this.listener.onError(throwable, errorMsg);
        }
        if (DebugLog2.debug) {
            DebugLog2.error("HC.AdRequester", "HCAdRequester, onError(),  errorMsg: " + errorMsg);
        }
    }
}
