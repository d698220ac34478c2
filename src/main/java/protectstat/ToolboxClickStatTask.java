package protectstat;

import app.stat4.StatEvent;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/**
 * Reports a click on a web toolbox item: the item's name ("fast_tool", "ua_set" ...), the toolbox
 * entry and the page source it was opened from.
 */
public final class ToolboxClickStatTask implements Runnable {
    public final String button;
    public final String entry;
    public final String source;
    public final StatEvent statEvent;

    public ToolboxClickStatTask(String button, String entry, String source, StatEvent statEvent) {
        this.button = button;
        this.entry = entry;
        this.source = source;
        this.statEvent = statEvent;
    }

    @Override
    public final void run() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("button", this.button);
        hashMap.put("entry", this.entry);
        hashMap.put("source", this.source);
        StatAgent.statClick(this.statEvent, hashMap);
    }
}
