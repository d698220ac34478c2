package com.alrivik.feature.study.home.toast;

import android.net.Uri;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.member.ScanMemberManager;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * Reports a click on the query guide bar for a scanned QR code link. run puts query, session,
 * encoded link, mode and member level into the params map passed in, changing it in place. It then
 * sends the map through StatAgent.onEvent. Unlike the QR scan tasks, it sets no query_from.
 */
public final class QueryGuideBarClickStatTask implements Runnable {

    public final HashMap params;
    public final String sessionId;
    public final String qrcodeLink;

    public QueryGuideBarClickStatTask(HashMap params, String sessionId, String qrcodeLink) {
        this.params = params;
        this.sessionId = sessionId;
        this.qrcodeLink = qrcodeLink;
    }

    public final void run() {
        this.params.put("query_name", "qrcode");
        this.params.put("session_id", this.sessionId);
        // Uri.encode percent-escapes the link; for example, a b&c becomes a%20b%26c.
        this.params.put("qrcode_link", Uri.encode(this.qrcodeLink));
        this.params.put("qc_mode", "normal");
        this.params.put("qc_type", "native");
        this.params.put("camera_member", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
        StatAgent.onEvent(StatEvent.create("page_visual_camera",
                "query_guide_bar_click", SpmUtils.buildSpm("visual", "camera", "query_guide_bar", "click")
                , "visual"), this.params);
    }
}
