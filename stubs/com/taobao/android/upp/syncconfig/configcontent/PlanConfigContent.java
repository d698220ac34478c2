// Stand-in for the maker's user-plan SDK (not taken from any registry): a synced plan config, the list of its plans.
package com.taobao.android.upp.syncconfig.configcontent;

import java.util.ArrayList;
import java.util.List;

public class PlanConfigContent {
    private List<PlanConfigContentItem> plans;

    public List<PlanConfigContentItem> getPlans() {
        return plans;
    }

    public void setPlans(List<PlanConfigContentItem> plans) {
        this.plans = plans;
    }

    /** A copy with its own plan list; the plan items themselves are shared. */
    public PlanConfigContent shallowClone() {
        PlanConfigContent copy = new PlanConfigContent();
        copy.plans = plans == null ? null : new ArrayList<>(plans);
        return copy;
    }

    @Override
    public String toString() {
        return "PlanConfigContent{plans=" + plans + "}";
    }
}
