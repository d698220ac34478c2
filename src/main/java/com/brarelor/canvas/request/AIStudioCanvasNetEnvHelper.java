/*
 * Picks the canvas server host from a settings value, mapping index 0, 1 or 2 to the product, pre
 * or test host; any other or unparsable value falls back to the product host.
 */
package com.brarelor.canvas.request;

import settings.SettingsManager;

/**
 * Server environment helper
 *
 **/
public class AIStudioCanvasNetEnvHelper {

    // product env host
    public static final String HOST = "https://canvas-prod.example";
    // pre env host
    public static final String HOST_PRE = "https://canvas-pre.example";
    // test env host
    public static final String HOST_TEST = "https://canvas-daily.example";
    /**
     * Order matters: a host's position in this array is the env index read from settings.
     */
    private static final String[] ENV_BIZ_API = new String[]{
            HOST,
            HOST_PRE,
            HOST_TEST
    };

    public static int getEnvIndex() {
        String idx = SettingsManager.getInstance().getString("qk_ai_studio_security_env_index", "0");
        int envIndex = 0;
        try {
            envIndex = Integer.parseInt(idx);
            // Keeps the index inside the three-entry array; for example "5" or "-1" becomes 0.
            if (envIndex < 0 || envIndex > 2) envIndex = 0;
        } catch (Throwable e) {
            // unparsable value falls back to the product env
        }
        return envIndex;
    }

    public static String getServerHost() {
        int enttIndex = getEnvIndex();
        return ENV_BIZ_API[enttIndex];
    }

    public static boolean isProductEnv() {
        return getEnvIndex() == 0;
    }

}
