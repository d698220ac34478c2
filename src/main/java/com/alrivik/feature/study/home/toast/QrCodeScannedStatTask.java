package com.alrivik.feature.study.home.toast;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.member.ScanMemberManager;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * Reports that the camera scanned a QR code result (it only flashed past the preview); the type is
 * the single code's text or "multi code".
 */
public final class QrCodeScannedStatTask implements Runnable {

    public final HashMap params;
    public final String sessionId;
    public final String type;

    public QrCodeScannedStatTask(HashMap params, String sessionId, String type) {
        this.params = params;
        this.sessionId = sessionId;
        this.type = type;
    }

    /**
     * Writes into the caller's map in place, keeping any query_from already present.
     */
    public final void run() {
        if (!this.params.containsKey("query_from")) {
            this.params.put("query_from", "shoot");
        }
        this.params.put("query_name", "qrcode");
        this.params.put("session_id", this.sessionId);
        this.params.put("qc_mode", "normal");
        this.params.put("qc_type", "native");
        this.params.put("code_type", this.type);
        this.params.put("camera_member", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
        StatAgent.onExposure(StatEvent.create("page_visual_camera",
                "qrcode_scanned",
                SpmUtils.buildSpm("visual", "camera", "qrcode", "scanned"),
                "visual")
                , this.params);
    }
}
