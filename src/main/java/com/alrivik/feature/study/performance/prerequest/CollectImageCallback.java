/*
 * Background task that takes a list of strings as its argument and reports the first entry, with
 * the stored id, rectangle and two ratios, to both the camera stat and the result log. The second
 * entry goes along as detect when it is present.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.graphics.RectF;
import android.text.TextUtils;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import reporting.ResultLog;
import app.camera.stat2.CameraTechStat;

class CollectImageCallback extends ThreadManager.RunnableEx<List<String>> {
    final String bId;
    final RectF rect;
    final float ratioX;
    final float ratioY;

    CollectImageCallback(String id,
                         RectF rect,
                         float ratioX,
                         float ratioY) {
        this.bId = id;
        this.rect = rect;
        this.ratioX = ratioX;
        this.ratioY = ratioY;
    }

    @Override
    public void run() {
        // A null or empty list, or an empty first entry, ends the run with nothing reported.
        List<String> result = (List<String>) getArg();
        if (result == null || result.isEmpty()) {
            return;
        }
        String user = null;
        String detect = null;
        if (!TextUtils.isEmpty(result.get(0))) {
            user = result.get(0);
        } else {
            return;
        }
        // The second entry is read only when the list has exactly two items, so a longer list
        // leaves detect null.
        if (result.size() == 2) {
            detect = result.get(1);
        }
        String.format("stat: collect user complete img :%s \n  %s ", bId, user);
        CameraTechStat
                .reportImageCollect(user,
                        detect,
                        rect,
                        ratioX,
                        ratioY,
                        bId);
        ResultLog.logImageCollect(user,detect,rect,ratioX,ratioY,bId, CameraTechStat.getQueryFrom());
    }
}
