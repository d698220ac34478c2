/*
 * Consumer that sends a camera_pdf_outside_export custom stat with event id 19999, carrying the
 * received image URL and ev_ct=visual.
 */
package com.alrivik.feature.study.share;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import io.reactivex.functions.Consumer;

class PdfOutsideExportStatCallback implements Consumer {
    @Override
    public void accept(Object value) throws Exception {
        // Any value that is not a String makes this cast throw.
        String imageUrl = (String) value;
        HashMap<String, String> params = new HashMap<>();
        params.put("pdf_image_url", imageUrl);
        params.put("ev_ct", "visual");
        StatAgent.reportCustom(null, 19999, "camera_pdf_outside_export", "", null, null, params);
    }
}
