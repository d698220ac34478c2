/*
 * Reports an exposure of the query guide bar for a QR code link, with the same keys as the click
 * task but sent through StatAgent.onExposure. The class and its members are package-private. run
 * writes its keys into the caller's params map, not into a copy.
 */
package com.alrivik.feature.study.home.toast;

import android.net.Uri;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.member.ScanMemberManager;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

class QueryGuideBarShowStatTask implements Runnable {
    final HashMap params;
    final String sessionId;
    final String qrcodeLink;

    QueryGuideBarShowStatTask(HashMap params, String sessionId, String qrcodeLink) {
        this.params = params;
        this.sessionId = sessionId;
        this.qrcodeLink = qrcodeLink;
    }

    public void run() {
        this.params.put("query_name","qrcode");
        this.params.put("session_id",this.sessionId);
        // The link is stored percent-encoded by Uri.encode, so reserved characters such as &
        // become %26.
        this.params.put("qrcode_link", Uri.encode(this.qrcodeLink));
        this.params.put("qc_mode","normal");
        this.params.put("qc_type","native");
        this.params.put("camera_member", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
        StatAgent.onExposure(StatEvent.create("page_visual_camera", "query_guide_bar_show", SpmUtils.buildSpm("visual","camera","query_guide_bar","show"),"visual"), this.params);
    }
}
