// Stand-in for the app-layer bridge runtime (not served by any registry): a plain stand-in that lets the project's code run.
package com.uc.application.pelvedor.performance;

public class PLWPerformance {
    public static Object timing;
    public PLWPerformance() {}
    public static class Timing {
        public Timing() {}
    }
}
