/*
 * Runnable that adds user state to the given params map, changing it in place, then sends the
 * complete-click event as a click. Pass a map that is not shared elsewhere.
 */
package app.reorder;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.EditStatHelper;

import java.util.HashMap;

public final class PageCompleteClickStatTask implements Runnable {
    public final HashMap params;

    public PageCompleteClickStatTask(HashMap params) {
        this.params = params;
    }

    @Override
    public void run() {
        HashMap params = this.params;
        EditStatHelper.addUserState(params);
        StatAgent.trackClick(VisualSortStats.COMPLETE_CLICK_STAT, params);
    }
}
