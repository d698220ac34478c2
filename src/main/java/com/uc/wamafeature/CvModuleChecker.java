/*
 * Reports whether a module runs without OpenCV. The result is true only when the module's task
 * description exists and its non-blank cid contains "no_cv"; an unknown module gives false.
 */
package com.uc.wamafeature;

import com.taobao.mrt.task.desc.MRTTaskDescription;

import app.util5.StringUtils2;

public class CvModuleChecker {

    public static boolean isNoCvModule(String mname) {
        MRTTaskDescription description = com.taobao.mrt.task.MRTTaskManager.getInstance().getTaskDescription(mname);
        if (description == null) {
            return false;
        }
        return !StringUtils2.isBlank(description.cid) && description.cid.contains("no_cv");
    }
}
