/*
 * Sets up the Mtop SDK instance once: compareAndSet lets exactly one caller through, even when
 * calls are concurrent. That caller sets the app key index and app version, then creates the
 * instance and switches its environment mode.
 */
package app.mtop.init;

import app.context2.AppContextHolder;

import java.util.concurrent.atomic.AtomicBoolean;

import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;

import mtopconfig.MtopInstanceHolder;

public class MtopInitializer {
    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    public static void init() {
        if (!initialized.compareAndSet(false, true)) {
            return;
        }
        MtopSetting.setAppKeyIndex("quark", 0, 0);
        MtopSetting.setAppVersion("quark", MtopInstanceHolder.getAppVersion());
        Mtop.instance("quark", AppContextHolder.getContext(), MtopInstanceHolder.getTtid()).switchEnvMode(MtopInstanceHolder.getEnvMode());
    }
}
