/*
 * Startup task that attaches the game module from RalreVanLoader only when the CMS parameter
 * cms_pre_dl_p3d_enable is exactly "1"; with the default "0" or any other value, nothing is
 * attached.
 */
package com.alrivik.startup.task;

import android.text.TextUtils;

import com.bririlin.launcher.task.StartUpTask;
import com.uc.sdk.cms.CMSService;

import ralrevan.GameModule;
import ralrevan.RalreVanLoader;

public class InitLoadP3DEngineSoTask extends StartUpTask {

    public InitLoadP3DEngineSoTask(int id) {
        super(id, "InitLoadP3DEngineSo");
    }

    @Override
    public Void execute() {
        if (TextUtils.equals("1", CMSService.getInstance().getParamConfig("cms_pre_dl_p3d_enable", "0"))) {
            ((GameModule) RalreVanLoader.getInstance().getModule()).onAttach();
        }
        return null;
    }

}
