package com.alrivik.feature.study.home.toast;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.detector.qsdetector.DrataTraResultItem;
import com.alrivik.feature.study.main.member.ScanMemberManager;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * Reports the exposure of the QR code tip shown for a page classified as a QR code.
 */
public final class QrTipStatTask implements Runnable {

    public final HashMap params;
    public final String sessionId;
    public final DrataTraResultItem.QRCodeType codeType;
    public final String tipsType;

    public QrTipStatTask(HashMap params, String sessionId, DrataTraResultItem.QRCodeType codeType, String tipsType) {
        this.params = params;
        this.sessionId = sessionId;
        this.codeType = codeType;
        this.tipsType = tipsType;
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
        this.params.put("code_type", String.valueOf(this.codeType));
        this.params.put("tips_type", this.tipsType);
        this.params.put("camera_member", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
        StatAgent.onExposure(StatEvent.create("page_visual_preview",
                "qrcode_tips_show",
                SpmUtils.buildSpm("visual", "preview", "qrcode_tips", "show"),
                "visual")
                , this.params);
    }
}
