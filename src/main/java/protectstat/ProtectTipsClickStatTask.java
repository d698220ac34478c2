package protectstat;

import app.stat4.StatEvent;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/**
 * Reports a click on a web-protect tip: the choice made ("close", "allow", "remember", "cancel")
 * and the kind of protection the tip was about ("stop_jump").
 */
public final class ProtectTipsClickStatTask implements Runnable {
    public final String click;
    public final String tipsType;
    public final StatEvent statEvent;

    public ProtectTipsClickStatTask(String click, String tipsType, StatEvent statEvent) {
        this.click = click;
        this.tipsType = tipsType;
        this.statEvent = statEvent;
    }

    @Override
    public final void run() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("click", this.click);
        hashMap.put("tips_type", this.tipsType);
        StatAgent.statClick(this.statEvent, hashMap);
    }
}
