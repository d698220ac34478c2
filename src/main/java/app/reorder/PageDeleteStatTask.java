/*
 * Runnable that adds user state to the given params map, changing it in place, then sends the
 * delete-complete event as a click.
 */
package app.reorder;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.EditStatHelper;

import java.util.HashMap;

public final class PageDeleteStatTask implements Runnable {
    public final HashMap params;

    public PageDeleteStatTask(HashMap params) {
        this.params = params;
    }

    @Override
    public void run() {
        HashMap params = this.params;
        EditStatHelper.addUserState(params);
        StatAgent.trackClick(VisualSortStats.DELETE_COMPLETE_STAT, params);
    }
}
