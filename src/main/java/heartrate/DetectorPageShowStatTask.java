/*
 * Records an exposure event when the oximeter detector page is shown, tagged with the entry and
 * the login state.
 */
package heartrate;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.CameraAccountManager;

import java.util.HashMap;

public final class DetectorPageShowStatTask implements Runnable {
    public final EntryHolder entryHolder;

    public DetectorPageShowStatTask(EntryHolder entryHolder) {
        this.entryHolder = entryHolder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        HashMap hashMap = new HashMap();
        hashMap.put("entry", this.entryHolder.getEntry());
        hashMap.put("users_status", CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.LOGGED ? "1" : "0");
        // Shares the page and the "visual" category with the other oximeter events. Only the event
        // name and dot path differ.
        StatAgent.statExposure(StatEvent.create("page_visual_oximeter", "detector_page_show", SpmUtils.joinWithDots("visual", "oximeter", "detector_page", "show"), "visual"), hashMap);
    }
}
