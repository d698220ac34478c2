// Stand-in for the app-layer bridge runtime (not served by any registry): the worker instance's performance record
// (load and init times, ms since the epoch) that PLWInstance fills and exposes to its JS context as "performance".
package com.uc.application.pelvedor.performance;

public class PLWPerformance {
    public final Timing timing = new Timing();

    public PLWPerformance() {}

    public static class Timing {
        public long bundleLoadStart;
        public long bundleLoadEnd;
        public long workerInitStart;
        public long workerInitEnd;

        public Timing() {}
    }
}
