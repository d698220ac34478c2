/*
 * Derives a retry count and a timeout in milliseconds from a prefetch request's timeout and retry
 * settings.
 */
package netconfig;

import nettimeout.TimeoutConfig;
import netrequest.PrefetchRequest;

public class TimeoutPolicy {

    public int maxRetries = 3;
    private TimeoutConfig config;

    public TimeoutPolicy(PrefetchRequest request) {
        this.config = request.timeoutConfig;
        if (request.retryOptions.retries > 0) {
            // The default of 3 is replaced only by a positive retries value.
            maxRetries = request.retryOptions.retries;
        }
    }

    public int computeTimeout() {

        // Zero means no timeout is configured, and this yields 150 s.
        if (0 == config.timeoutMillis) {
            return 150 * 1000;
        }

        // A tenth of the configured timeout, floored at 15 s. For example, 300000 gives 30000,
        // while 100000 gives 10000 and is raised to 15000.
        int calculated = (int) (config.timeoutMillis / 10);
        if (calculated <= 15 * 1000) calculated = 15 * 1000;
        return calculated;
    }
}
