/*
 * Build-time constants: an id string, a mode flag, the list of dynamic feature names and two
 * version strings.
 */
package com.iqiyi.qigsaw;

import androidx.annotation.Keep;

@Keep
public final class QigsawConfig {

    public final static String QIGSAW_ID = "10.0.0.141_20251107112406";
    /**
     * This is assigned in the static block rather than in its declaration, so it is not a
     * compile-time constant and other classes read it at runtime.
     */
    public final static boolean QIGSAW_MODE;
    public final static String[] DYNAMIC_FEATURES;
    public final static String VERSION_NAME = "10.0.0.141";
    public final static String DEFAULT_SPLIT_INFO_VERSION = "10.0.0.141_1.0.0";

    static {
        QIGSAW_MODE = true;
        DYNAMIC_FEATURES = new String[]{"pdfviewer","livephotosdk","aseditor_bundle","aloha_app","dynamic_assets","printersdk","wpk_bug_reporter","nui_voice","artcsdk"};
    }
}
