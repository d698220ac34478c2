/*
 * Reports a chat-AI file-pick entrance event. It reads "entry" from the request extras and sends
 * it with ev_ct "chatai" under a four-part SPM. ChatFileDeepHandler queues it through
 * ThreadManager.execute after opening the page.
 */
package com.alrivik.feature.deeplink.handler;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

import app.adrequest.AdRequestParams;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public final class FilePickStatTask implements Runnable {

    public final AdRequestParams params;

    public FilePickStatTask(AdRequestParams adRequestParams) {
        this.params = adRequestParams;
    }

    @Override
    public void run() {
        // The cast assumes the extras are a HashMap. A missing entry is sent as a null value.
        String entry = (String) ((HashMap) this.params.getExtras()).get("entry");
        Map<String, String> arguments = new HashMap<>();
        arguments.put("ev_ct", "chatai");
        arguments.put("entry", entry);
        // SPM（引导的SPM：a2s0k.29230994.file.pick_entry）
        String spmcdC = SpmUtils.joinWithDots("a2s0k", "29230994", "file", "pick_entry");
        StatAgent.onEvent(StatEvent.create("page_chatai_mobile_entrance", "file_pick_entry", spmcdC, "chatai"), arguments);
    }
}
