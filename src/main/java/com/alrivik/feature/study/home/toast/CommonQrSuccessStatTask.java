/*
 * Reports a successful common-mode QR code scan as a click stat event. The constructor keeps the
 * caller's params map and entry string. run writes fixed query, mode and tab keys and the current
 * member level into that same map, then passes it to StatAgent.onEvent, so the caller's map is
 * changed in place.
 */
package com.alrivik.feature.study.home.toast;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.member.ScanMemberManager;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public final class CommonQrSuccessStatTask implements Runnable {

    public final HashMap params;

    public final String entry;

    public CommonQrSuccessStatTask(HashMap params, String entry) {
        this.params = params;
        this.entry = entry;
    }

    public final void run() {
        // A query_from the caller already set is kept; shoot fills it only when the key is absent.
        if (!this.params.containsKey("query_from")) {
            this.params.put("query_from", "shoot");
        }
        this.params.put("query_name", "qrcode");
        this.params.put("qc_mode", "normal");
        this.params.put("qc_type", "native");
        this.params.put("camera_member", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
        this.params.put("tab_type", "common");
        this.params.put("sub_tab", "common");
        this.params.put("entry", this.entry);
        StatAgent.onEvent(StatEvent.create("page_visual_result",
                "common_qr_code_success", SpmUtils.buildSpm("visual", "h5_baike", "qr_code", "success")
                , "visual"), this.params);
    }
}
