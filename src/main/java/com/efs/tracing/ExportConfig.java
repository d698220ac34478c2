/*
 * Holds the settings SpanStorage reads when it caches ended spans: a size cap and a removal delay.
 */
package com.efs.tracing;

public class ExportConfig {
    /**
     * 5 * 60 * 1000 is 300000 ms, which is five minutes.
     */
    public int exportDelayMillis = 5 * 60 * 1000;
    public boolean enabled = true;
    public int batchSize = 20;
}
