/*
 * Reports that the user chose one QR code among several, as a stat event. run adds query, session,
 * mode, member level and code type keys to the params map given at construction, changing that map
 * in place. It then sends the map with StatAgent.onEvent under the more_qrcode_choose name.
 */
package com.alrivik.feature.study.home.toast;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.detector.qsdetector.DrataTraResultItem;
import com.alrivik.feature.study.main.member.ScanMemberManager;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public final class MoreQrCodeChooseStatTask implements Runnable {

    public final HashMap params;
    public final String sessionId;
    public final DrataTraResultItem.QRCodeType codeType;

    public MoreQrCodeChooseStatTask(HashMap params, String sessionId, DrataTraResultItem.QRCodeType codeType) {
        this.params = params;
        this.sessionId = sessionId;
        this.codeType = codeType;
    }

    public final void run() {
        // A caller-supplied query_from wins; shoot fills it only when the key is absent.
        if (!this.params.containsKey("query_from")) {
            this.params.put("query_from", "shoot");
        }
        this.params.put("query_name", "qrcode");
        this.params.put("session_id", this.sessionId);
        this.params.put("qc_mode", "normal");
        this.params.put("qc_type", "native");
        this.params.put("camera_member", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
        // Throws if codeType is null, because toString is called on it.
        this.params.put("code_type", this.codeType.toString());
        StatAgent.onEvent(StatEvent.create("page_visual_camera",
                "more_qrcode_choose",
                SpmUtils.buildSpm("visual", "camera", "more_qrcode", "choose"),
                "visual"), this.params);
    }
}
