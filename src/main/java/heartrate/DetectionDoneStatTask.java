/*
 * Records an exposure event when an oximeter detection finishes. It carries the entry, the
 * measured heart rate and blood oxygen, and the login status.
 */
package heartrate;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;

import java.util.HashMap;

public final class DetectionDoneStatTask implements Runnable {
    public final EntryHolder entryHolder;
    public final int heartRate;
    public final int bloodOxygen;

    public DetectionDoneStatTask(EntryHolder entryHolder, int heartRate, int bloodOxygen) {
        this.entryHolder = entryHolder;
        this.heartRate = heartRate;
        this.bloodOxygen = bloodOxygen;
    }

    @Override // java.lang.Runnable
    public final void run() {
        HashMap hashMap = new HashMap();
        hashMap.put("entry", this.entryHolder.getEntry());
        // The ints become decimal strings by concatenation, so 72 is sent as "72". No range check
        // is applied.
        hashMap.put("hr", this.heartRate + "");
        hashMap.put("spo", this.bloodOxygen + "");
        // Login status comes from AccountManager.isLoggedIn here, not from the camera account
        // login state that the sibling tasks read.
        hashMap.put("users_status", AccountManager.getInstance().isLoggedIn() ? "1" : "0");
        StatAgent.statExposure(StatEvent.create("page_visual_oximeter", "detection_done", SpmUtils.joinWithDots("visual", "oximeter", "detection", "done"), "visual"), hashMap);
    }
}
