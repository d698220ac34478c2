/*
 * Records leaving the oximeter detector page, tagged with the entry and whether the user is logged
 * in.
 */
package heartrate;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.CameraAccountManager;

import java.util.HashMap;

public final class DetectorPageExitStatTask implements Runnable {
    public final EntryHolder entryHolder;

    public DetectorPageExitStatTask(EntryHolder entryHolder) {
        this.entryHolder = entryHolder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        HashMap hashMap = new HashMap();
        hashMap.put("entry", this.entryHolder.getEntry());
        hashMap.put("users_status", CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.LOGGED ? "1" : "0");
        // Sent through statClick rather than statExposure, unlike the page-show event.
        StatAgent.statClick(StatEvent.create("page_visual_oximeter", "detector_page_exit", SpmUtils.joinWithDots("visual", "oximeter", "detector_page", "exit"), "visual"), hashMap);
    }
}
