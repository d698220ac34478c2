/*
 * Sets up the shared Mtop network instance once, relying on the JVM rule that a class's static
 * initializer runs only when the class is first initialized.
 */
package app.mtop;

import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;

import app.context2.AppContextHolder;
import mtopconfig.MtopConfig;
import mtopconfig.MtopInstanceHolder;

/**
 * A class to initialize mtop instance
 */
public class MtopInitializer {

    public static void initialize() {
        try {
            // Loading the holder runs its static block once; if that block throws, an
            // ExceptionInInitializerError escapes this catch, and later calls fail with
            // NoClassDefFoundError.
            Class.forName (SetupHolder.class.getName());
        } catch (ClassNotFoundException ignore) {
        }
    }

    private static final class SetupHolder {
        static {
            // The app key index and version are set before the instance is created, and the
            // domains and environment mode after it.
            String appKey = MtopConfig.appKey;
            // set common config
            MtopSetting.setAppKeyIndex(appKey, 0, 2);
            MtopSetting.setAppVersion(appKey, MtopInstanceHolder.getAppVersion());
            // init instance
            Mtop mtop = Mtop.instance(appKey, AppContextHolder.getContext(), MtopInstanceHolder.getInstanceId());
            // set domain
            MtopSetting.setMtopDomain(appKey, "acs.m.taobao.com", "acs.wapa.taobao.com", "api.waptest2nd.taobao.com");
            // switch env mode
            mtop.switchEnvMode(MtopInstanceHolder.getEnvMode());
        }
    }

}
