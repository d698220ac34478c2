/*
 * Maps business names to built-in bottom bar providers. The map is filled once in a static
 * initializer when the class loads. Lookups return null for a blank name or an unregistered one.
 */
package app.office;

import com.alrivik.office.extra.CameraExportDocBottomBarConfig;
import com.alrivik.office.extra.CameraExportDocMoreToolsBottomConfig;

import skimpl.OfficeImpl;

import app.host.HostLocator;

import app.util5.StringUtils2;

import com.alrivik.office.module.BuildInBottomBarProvider;

import java.util.HashMap;

public class OfficeBottomBarRegistry {
    /**
     * Written only by the static block below, so after class loading it holds exactly the two
     * camera export entries.
     */
    private static HashMap<String, BuildInBottomBarProvider> bottomBarConfigs = new HashMap<String, BuildInBottomBarProvider>(4);

    static {
        ((OfficeImpl) HostLocator.getInstance().getOffice()).getClass();

        HashMap<String, BuildInBottomBarProvider> configs = new HashMap<String, BuildInBottomBarProvider>();
        configs.put("camera_export_doc", new CameraExportDocBottomBarConfig());
        configs.put("camera_export_doc_more_tool", new CameraExportDocMoreToolsBottomConfig());
        bottomBarConfigs.putAll(configs);
    }

    public static BuildInBottomBarProvider getBottomBarConfig(String bizName) {
        if (StringUtils2.isBlank(bizName)) {
            return null;
        }
        return bottomBarConfigs.get(bizName);
    }
}
