/*
 * Reports that a choice among several QR codes was shown, as an exposure rather than a click
 * event. It fills the same keys as the choose task into the caller's params map, which is changed
 * in place, and passes that map to StatAgent.onExposure.
 */
package com.alrivik.feature.study.home.toast;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.detector.qsdetector.DrataTraResultItem;
import com.alrivik.feature.study.main.member.ScanMemberManager;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public final class MoreQrCodeShowStatTask implements Runnable {

    public final HashMap params;
    public final String sessionId;
    public final DrataTraResultItem.QRCodeType codeType;

    public MoreQrCodeShowStatTask(HashMap params, String sessionId, DrataTraResultItem.QRCodeType codeType) {
        this.params = params;
        this.sessionId = sessionId;
        this.codeType = codeType;
    }

    public final void run() {
        // Fills query_from with shoot only when the caller left it unset.
        if (!this.params.containsKey("query_from")) {
            this.params.put("query_from", "shoot");
        }
        this.params.put("query_name", "qrcode");
        this.params.put("session_id", this.sessionId);
        this.params.put("qc_mode", "normal");
        this.params.put("qc_type", "native");
        // codeType must not be null here; its toString result is the value stored.
        this.params.put("code_type", this.codeType.toString());
        this.params.put("camera_member", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
        StatAgent.onExposure(StatEvent.create("page_visual_camera",
                "more_qrcode_show",
                SpmUtils.buildSpm("visual", "camera", "more_qrcode", "show"),
                "visual")
                , this.params);
    }
}
