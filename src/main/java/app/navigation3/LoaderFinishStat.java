/*
 * Runnable that sends the "navigation_data_loader_finish" custom event with category 19999 and tag
 * "data_loader", passing along the parameter map given at construction.
 */
package app.navigation3;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public final class LoaderFinishStat implements Runnable {
    public final HashMap params;

    public LoaderFinishStat(HashMap params) {
        this.params = params;
    }

    @Override
    public final void run() {
        StatAgent.onCustomEvent(null, 19999, "navigation_data_loader_finish", "data_loader", "", "", this.params);
    }
}
