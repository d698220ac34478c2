/*
 * Sends one visual-camera "tab_memory" stat event each time it runs. The event carries the tab
 * type and sub-tab from args, plus fixed "native", "visual", "normal" and "default" fields.
 */
package app.stat;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import raldetec.RaldeTecReporter;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public final class VisualTabStatTask implements Runnable {

    public final String[] args;

    public VisualTabStatTask(String[] args) {
        this.args = args;
    }

    @Override
    public final void run() {
        // args must hold at least two entries, tab type first and sub-tab second, or run throws
        // ArrayIndexOutOfBoundsException.
        String[] args = this.args;
        String tabType = args[0];
        String subTab = args[1];
        int defaultFlag = RaldeTecReporter.defaultFlag;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("tab_type", tabType);
        hashMap.put("sub_tab", subTab);
        hashMap.put("qc_type", "native");
        hashMap.put("ev_ct", "visual");
        hashMap.put("qc_mode", "normal");
        hashMap.put("entry", "default");
        StatEvent event = StatEvent.create("page_visual_camera", "tab_memory", SpmUtils.joinWithDots("visual", "camera", "tab", "memory"));
        StatAgent.statEvent(event, hashMap);
    }
}
