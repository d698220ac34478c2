/*
 * Builds the common visual-camera parameter map, optionally from a window config, and joins spm
 * parts with a dot.
 */
package app.camera.stat2;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.startup.task.CameraPreloadTask;

import renneto.RenneToKeys;

import java.util.HashMap;

public class StatParams {

    @NonNull
    public static HashMap<String, String> buildParams(@Nullable NorsaNixID subTab, @Nullable StudyCameraWindowConfig config) {
        String entry = config != null ? config.getValue(RenneToKeys.DEFAULT_VALUE, "default") : null;
        String qcMode = config != null ? config.getValue(StudyCameraWindowConfig.QC_MODE, "normal") : "normal";
        return buildBaseParams(subTab, entry, qcMode);
    }

    @NonNull
    public static HashMap<String, String> buildBaseParams(@Nullable NorsaNixID subTab, String entry, String qcMode) {
        HashMap<String, String> params = new HashMap<>();
        if (subTab != null) {
            params.put("tab_type", subTab.getTab());
            params.put("sub_tab", subTab.getSubTab());
        }
        params.put("qc_type", "native");
        params.put("ev_ct", "visual");
        // A null or empty qc mode or entry is left out rather than put as an empty value. mi_state
        // is put as read, even when null.
        if (!TextUtils.isEmpty(qcMode)) {
            params.put("qc_mode", qcMode);
        }
        if (!TextUtils.isEmpty(entry)) {
            params.put("entry", entry);
        }
        params.put("mi_state", CameraPreloadTask.sMiCameraState);
        return params;
    }

    /**
     * For example, visual and camera give visual.camera; a null suffix gives visual.null.
     */
    public static String joinWithDot(@NonNull String prefix, String suffix) {
        return prefix + "." + suffix;
    }
}
