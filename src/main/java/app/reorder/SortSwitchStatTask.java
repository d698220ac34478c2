/*
 * Runnable that adds user state to the given params map in place, then sends the sort-switch event
 * as a click; ReorderPresenter.onSortSwitch queues it.
 */
package app.reorder;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.EditStatHelper;

import java.util.HashMap;

public final class SortSwitchStatTask implements Runnable {
    public final HashMap params;

    public SortSwitchStatTask(HashMap params) {
        this.params = params;
    }

    @Override
    public void run() {
        HashMap params = this.params;
        EditStatHelper.addUserState(params);
        StatAgent.trackClick(VisualSortStats.SWITCH_COMPLETE_STAT, params);
    }
}
