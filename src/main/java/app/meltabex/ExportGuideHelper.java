/*
 * The camera export guide should show only while the runtime is enabled and the has-shown setting
 * is false or unset.
 */
package app.meltabex;

import com.alrivik.model.SettingFlags;

import runtime.AppRuntimeState;

public class ExportGuideHelper {

    public static boolean shouldShowExportGuide() {
        return AppRuntimeState.isEnabled() && !SettingFlags.getBoolean("camera_export_guide_has_show", false);
    }


}
