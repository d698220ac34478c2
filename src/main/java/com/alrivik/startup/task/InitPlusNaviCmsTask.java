/*
 * Startup task that reads the site list PlusNaviCmsModel already holds and passes that same list
 * straight back into updateSites with the arguments 3 and false. The model's update path therefore
 * runs at launch against its existing data.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import com.alrivik.feature.navigation.addnavigation.cms.PlusNaviCmsData;
import com.alrivik.feature.navigation.addnavigation.cms.PlusNaviCmsModel;

import java.util.List;

public class InitPlusNaviCmsTask extends StartUpTask {

    public InitPlusNaviCmsTask(int type) {
        super(type, "PlusNaviCms");
    }

    @Override
    public Void execute() {
        Log.e("TaskTrace", this.getClass().getName());
        List<PlusNaviCmsData> list = PlusNaviCmsModel.getInstance().getSites();
        PlusNaviCmsModel.getInstance().updateSites(3, list, false);
        return null;
    }
}
