/*
 * Optionally warms up four security-guard component interfaces at startup.
 * preloadSecurityGuardComponents is public and static, so it can also be called outside this task.
 * It returns early unless the privacy disclaimer has been agreed and the
 * preload_securityguard_component preference, false by default, is on.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.avmp.IAVMPGenericComponent;
import com.alibaba.wireless.security.open.middletier.IMiddleTierGenericComponent;
import com.alibaba.wireless.security.open.middletier.IUnifiedSecurityComponent;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;
import com.bririlin.launcher.task.StartUpTask;

import app.context2.AppContextHolder;

import app.prefs2.PrefsUtil;

import app.privacy.PrivacyDisclaimer;

public class InitSecurityGuardComponentsTask extends StartUpTask {

    private static final String TAG = "InitSecurityGuardTask";

    public InitSecurityGuardComponentsTask(int priority) {
        super(priority, "InitSecurityGuardComponents");
    }

    private static boolean isPreloadSecurityGuardComponents() {
        return PrefsUtil.getBoolean("preload_securityguard_component", false);
    }

    /**
     * Fetches the UMID, AVMP, middle-tier and unified-security interfaces in that order from the
     * same manager. The returned objects are discarded, so only the side effect of fetching
     * matters. A SecException from any fetch stops the remaining ones and is caught here.
     */
    public static void preloadSecurityGuardComponents() {
        // The privacy check comes first, so no component is fetched before the user has agreed.
        if (!PrivacyDisclaimer.isAgreed(AppContextHolder.getContext())) return;
        if (!isPreloadSecurityGuardComponents()) return;
        try {
            long t1 = System.currentTimeMillis();

            SecurityGuardManager.getInstance(AppContextHolder.getContext()).getInterface(IUMIDComponent.class);
            SecurityGuardManager.getInstance(AppContextHolder.getContext()).getInterface(IAVMPGenericComponent.class);
            SecurityGuardManager.getInstance(AppContextHolder.getContext()).getInterface(IMiddleTierGenericComponent.class);
            SecurityGuardManager.getInstance(AppContextHolder.getContext()).getInterface(IUnifiedSecurityComponent.class);
            long t2 = System.currentTimeMillis();
        } catch (SecException e) {
        }
    }

    @Override
    public Void execute() {
        Log.e("zfw", getClass().getName());
        preloadSecurityGuardComponents();
        return null;
    }
}
