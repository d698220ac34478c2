/*
 * Shared save-to scene types: a public mutable list that receives the codes 14 and 15 when the
 * class loads, and a holder for a parse session.
 */
package com.alrivik.feature.clouddrive.saveto;

import java.util.ArrayList;

public class SaveToSceneConfig {
    public static ArrayList<Integer> typeCodes;

    static {
        ArrayList<Integer> list = new ArrayList<>();
        typeCodes = list;
        list.add(14);
        typeCodes.add(15);
    }

    /**
     * Empty type; SceneInfoCallback casts any instance to SceneInfoListener, so what is passed
     * must also be one.
     */
    public interface SceneCallback {
    }

    public static class SceneInfo {
        public String parseSession;
    }
}
