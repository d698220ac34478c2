/*
 * Runnable that sends the "navigation_data_loader_start" custom event with category 19999 and tag
 * "data_loader", passing along the parameter map given at construction.
 */
package app.navigation3;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public final class LoaderStartStat implements Runnable {
    public final HashMap params;

    public LoaderStartStat(HashMap params) {
        this.params = params;
    }

    @Override
    public final void run() {
        StatAgent.onCustomEvent(null, 19999, "navigation_data_loader_start", "data_loader", "", "", this.params);
    }
}
