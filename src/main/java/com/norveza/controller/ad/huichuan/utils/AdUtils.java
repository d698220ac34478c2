/*
 * Reads numeric fields of an HCAd that arrive as strings, parsing them with Integer.parseInt and
 * falling back to 0.
 */
package com.norveza.controller.ad.huichuan.utils;

import android.text.TextUtils;

import com.norveza.controller.ad.huichuan.data.HCAd;
import com.norveza.controller.ad.huichuan.data.HCAdContent;

public class AdUtils {

    /**
     * Returns ad_content.dsp_bid_price as an int. A null ad or content, empty text, or text
     * parseInt rejects all give 0, e.g. "300" yields 300 while "12.5" yields 0.
     */
    public static int getBidPrice(HCAd ad) {
        int temp = 0;
        if (ad != null && ad.ad_content != null) {
            String dsp_bid_price = ad.ad_content.dsp_bid_price;
            if (!TextUtils.isEmpty(dsp_bid_price)) {
                try {
                    temp = Integer.parseInt(dsp_bid_price);
                } catch (Throwable t) {
                    temp = 0;
                }
            }
        }
        return temp;
    }

    /**
     * Same price as getBidPrice.
     */
    public static int getCpmPrice(HCAd ad) {
        return getBidPrice(ad);
    }

    /**
     * The ad's style number; 0 for a null ad, an empty style or text Integer.parseInt rejects.
     */
    public static int getAdStyle(HCAd ad) {
        int style = 0;
        if (ad != null && !TextUtils.isEmpty(ad.style)) {
            try {
                style = Integer.parseInt(ad.style);
            } catch (Throwable t) {
                style = 0;
            }
        }
        return style;
    }
}
