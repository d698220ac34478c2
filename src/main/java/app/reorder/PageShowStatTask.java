/*
 * Runnable that adds user state to the given params map in place, then sends the page-show event
 * as an exposure rather than a click.
 */
package app.reorder;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.EditStatHelper;

import java.util.HashMap;

public final class PageShowStatTask implements Runnable {
    public final HashMap params;

    public PageShowStatTask(HashMap params) {
        this.params = params;
    }

    @Override
    public void run() {
        HashMap params = this.params;
        EditStatHelper.addUserState(params);
        StatAgent.trackExposure(VisualSortStats.PAGE_SHOW_STAT, params);
    }
}
