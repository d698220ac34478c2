/*
 * Idle-time task that decides whether to dispatch SHOW_UNINSTALL_TIPS. It exits early when the CD
 * param switch is off and dispatches at once when both state checks pass. If only the first check
 * failed, it looks for this install's bid in a guid list, clears two stored entries on a match and
 * re-runs the first check.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.IdleTask;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.config.SoftInfo;

import app.util5.StringUtils2;

import message.EventDispatcher;
import message.MessageIds;

import app.runtime.AppStateChecker;

import app.misc.MiscHolder;

public class IniUnInstallTipsTask extends IdleTask {
    public IniUnInstallTipsTask(int id) {
        super(id, "");
    }

    @Override
    public Void execute() {
        Log.e("", getClass().getName());
        if (!CDParamsService.getInstance().getBoolean("", true)) {
            return null;
        }
        boolean flag = AppStateChecker.check("");
        boolean flag2 = AppStateChecker.check("");
        // When flag is true but flag2 is false, neither branch runs and no tips are dispatched.
        if (flag && flag2) {
            EventDispatcher.getInstance().dispatch(MessageIds.SHOW_UNINSTALL_TIPS, 0, 0, Boolean.TRUE);
        } else if (!flag) {
            if (StringUtils2.isNotBlank("")) {
                String[] fatalGuids = "".split("");
                for (String guid : fatalGuids) {
                    // Each guid is compared with SoftInfo.getBid(); the loop stops at the first
                    // match, so the two removals happen at most once.
                    if (StringUtils2.equalsIgnoreCaseLength(guid, SoftInfo.getBid())) {
                        MiscHolder.getInstance().remove("");
                        MiscHolder.getInstance().remove("");
                        break;
                    }
                }
                // Re-run after the possible removals, so a cleared entry can turn the check true
                // and still trigger the tips.
                flag = AppStateChecker.check("");
                if (flag) {
                    EventDispatcher.getInstance().dispatch(MessageIds.SHOW_UNINSTALL_TIPS, 0, 0, Boolean.TRUE);
                }
            }
        }
        return null;
    }
}
