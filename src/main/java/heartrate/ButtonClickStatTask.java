/*
 * Reports a click on the oximeter page button to the stats agent. The event carries the page
 * entry, whether detection failed, and whether the user is logged in.
 */
package heartrate;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.CameraAccountManager;

import java.util.HashMap;

public final class ButtonClickStatTask implements Runnable {
    public final EntryHolder entryHolder;
    public final boolean detectionFailed;

    public ButtonClickStatTask(EntryHolder entryHolder, boolean detectionFailed) {
        this.entryHolder = entryHolder;
        this.detectionFailed = detectionFailed;
    }

    @Override // java.lang.Runnable
    public final void run() {
        HashMap hashMap = new HashMap();
        hashMap.put("entry", this.entryHolder.getEntry());
        // A failed detection is sent as "-1" and a successful one as "0".
        hashMap.put("detection_status", this.detectionFailed ? "-1" : "0");
        // Only the LOGGED state reports "1"; every other login state reports "0".
        hashMap.put("users_status", CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.LOGGED ? "1" : "0");
        StatAgent.statClick(StatEvent.create("page_visual_oximeter", "button_click", SpmUtils.joinWithDots("visual", "oximeter", "button", "click"), "visual"), hashMap);
    }
}
