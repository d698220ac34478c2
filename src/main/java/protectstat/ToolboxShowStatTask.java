package protectstat;

import app.stat4.StatEvent;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/**
 * Reports that the web toolbox was shown; the flag is sent as "1"/"0".
 */
public final class ToolboxShowStatTask implements Runnable {
    public final boolean flag;
    public final StatEvent statEvent;

    public ToolboxShowStatTask(boolean flag, StatEvent statEvent) {
        this.flag = flag;
        this.statEvent = statEvent;
    }

    @Override
    public final void run() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("flag", this.flag ? "1" : "0");
        StatAgent.statExpose(this.statEvent, hashMap);
    }
}
