/*
 * Divides the processor count by 1 minus ratio and truncates the result, so 8 cores at a ratio of
 * 0.75 gives 32.
 */
package app.util.cpu;

public final class CpuLoadCalculator {
    public static int scaleByCpuCount(double ratio) {
        return (int) (Runtime.getRuntime().availableProcessors() / (1.0d - ratio));
    }
}
