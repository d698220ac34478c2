/*
 * Holds statistics identifiers for the QR code page, each SPM value built by SpmUtils from the
 * same prefix and two parts.
 */
package com.alrivik.feature.qrcode;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class QrCodeStats {
    private static final String SPMC_QRCODE_CLICK = SpmUtils.withPrefixAndTwoParts("9101942", "QRCode", "click");
    private static final String SPMC_QRCODE_SCAN = SpmUtils.withPrefixAndTwoParts("9101942", "QRCode", "scan");
    /**
     * The public events each pair the Page_QR_code page with an event name and its SPM value.
     */
    public static StatEvent scanBookmarkStat = StatEvent.create("Page_QR_code", "scan_bookmark", SpmUtils.withPrefixAndTwoParts("9101942", "scan", "bookmark"));
    public static StatEvent bookmarkDownloadStat = StatEvent.create("Page_QR_code", "bookmark_download", SpmUtils.withPrefixAndTwoParts("9101942", "scan", "bookmark_download"));
}
