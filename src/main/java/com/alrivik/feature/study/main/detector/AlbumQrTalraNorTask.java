/*
 * Builds the album QR performance event for one decode and sends it through StatAgent. The payload
 * records success, cost in milliseconds and result count.
 */
package com.alrivik.feature.study.main.detector;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import qrcode.jsapi.QrCodeResult;

public final class AlbumQrTalraNorTask implements Runnable {
    public final QrCodeResult[] results;
    public final long costMs;

    public AlbumQrTalraNorTask(QrCodeResult[] results, long costMs) {
        this.results = results;
        this.costMs = costMs;
    }

    @Override
    public final void run() {
        HashMap<String, String> stats = new HashMap<String, String>();
        String text = null;
        QrCodeResult[] results = this.results;
        if (results != null && results.length > 0) {
            text = results[0].text;
        }
        // "1" only when the first result has non-empty text. Later results are never inspected.
        stats.put("suc", (!TextUtils.isEmpty(text)) ? "1" : "0");
        stats.put("cost", String.valueOf(costMs));
        // A null array reports size 0, the same as an empty one.
        stats.put("size", String.valueOf(results != null ? results.length : 0));
        StatAgent.onEvent(19999,
                StatEvent.create("more_qrcode_show", "qrcode_album_perf",
                        SpmUtils.joinWithDots("visual", "camera", "qrcode", "album_perf"), "visual"), stats);
    }
}
