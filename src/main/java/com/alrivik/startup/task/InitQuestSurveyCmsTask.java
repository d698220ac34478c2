/*
 * Idle-time task that loads the question survey CMS data through QuestSurveyCmsModel once the
 * launcher reaches idle work.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.IdleTask;
import com.alrivik.feature.setting.questsurvey.model.QuestSurveyCmsModel;

public class InitQuestSurveyCmsTask extends IdleTask {

    public InitQuestSurveyCmsTask(int type) {
        super(type, "QuestSurveyCms");
    }

    @Override
    public Void execute() {
        Log.e("TaskTrace", this.getClass().getName());
        QuestSurveyCmsModel.loadCmsData();
        return null;
    }
}
