/*
 * Reports that a QR code was extracted in the camera, as a stat event. The constructor captures
 * the fields. run writes session, mode, member level, code type and the raw code into the caller's
 * params map, changing that map, then sends it through StatAgent.onEvent.
 */
package com.alrivik.feature.study.home.toast;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.detector.qsdetector.DrataTraResultItem;
import com.alrivik.feature.study.main.member.ScanMemberManager;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public final class ExtractQrCodeStatTask implements Runnable {

    public final HashMap params;
    public final String sessionId;
    public final DrataTraResultItem.QRCodeType codeType;
    public final String qrCode;

    public ExtractQrCodeStatTask(HashMap params, String sessionId, DrataTraResultItem.QRCodeType codeType, String qrCode) {
        this.params = params;
        this.sessionId = sessionId;
        this.codeType = codeType;
        this.qrCode = qrCode;
    }

    public final void run() {
        // A query_from the caller already set is kept; otherwise shoot is used.
        if (!this.params.containsKey("query_from")) {
            this.params.put("query_from", "shoot");
        }
        this.params.put("query_name", "qrcode");
        this.params.put("session_id", this.sessionId);
        this.params.put("qc_mode", "normal");
        this.params.put("qc_type", "native");
        this.params.put("camera_member", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
        // codeType must be non-null, since its toString value is what gets stored.
        this.params.put("code_type", codeType.toString());
        this.params.put("new", "1");
        // The code text is stored exactly as given, with no URI encoding.
        this.params.put("qrcode", this.qrCode);
        StatAgent.onEvent(StatEvent.create("page_visual_camera", "extract_qrcode",
                SpmUtils.buildSpm("visual", "camera", "extract", "qrcode")
                , "visual"), this.params);
    }
}
