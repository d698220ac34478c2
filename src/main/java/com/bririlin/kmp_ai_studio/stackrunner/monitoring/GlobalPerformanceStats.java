/*
 * Immutable snapshot of aggregate run counts and times. The constructor stores seven values, and
 * equality, hashing and the text form all cover those seven fields in declaration order.
 * averageExecutionTime and successRate are kept exactly as passed; nothing here derives them from
 * the totals or checks them against each other. The successful and failed counts have no getter
 * and are read only by equals, hashCode and toString.
 */
package com.bririlin.kmp_ai_studio.stackrunner.monitoring;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GlobalPerformanceStats {
    private final int totalWorkflowExecutions;
    private final int totalNodeExecutions;
    private final long totalExecutionTime;
    private final int totalSuccessfulExecutions;
    private final int totalFailedExecutions;
    private final long averageExecutionTime;
    private final float successRate;

    @Override
    public boolean equals(@Nullable Object obj) {
        // The same reference is equal at once; otherwise every field must match, checked in
        // declaration order, returning false at the first difference.
        if (this != obj) {
            if (!(obj instanceof GlobalPerformanceStats)) {
                return false;
            }
            GlobalPerformanceStats globalPerformanceStats = (GlobalPerformanceStats) obj;
            if (this.totalWorkflowExecutions != globalPerformanceStats.totalWorkflowExecutions) {
                return false;
            }
            if (this.totalNodeExecutions != globalPerformanceStats.totalNodeExecutions) {
                return false;
            }
            if (this.totalExecutionTime != globalPerformanceStats.totalExecutionTime) {
                return false;
            }
            if (this.totalSuccessfulExecutions != globalPerformanceStats.totalSuccessfulExecutions) {
                return false;
            }
            if (this.totalFailedExecutions != globalPerformanceStats.totalFailedExecutions) {
                return false;
            }
            if (this.averageExecutionTime != globalPerformanceStats.averageExecutionTime) {
                return false;
            }
            // Float.compare rather than != makes two NaN rates equal and keeps 0.0f and -0.0f
            // apart, matching floatToIntBits in hashCode so equal objects hash alike.
            if (Float.compare(this.successRate, globalPerformanceStats.successRate) != 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A 31-multiplier fold over the fields in order; each long contributes its high and low 32
        // bits XORed, and the float contributes its bit pattern. Example: with
        // totalWorkflowExecutions 1 and every other field zero, the 1 is multiplied by 31 six
        // times, giving 887503681.
        return (((((((((((this.totalWorkflowExecutions * 31) + this.totalNodeExecutions) * 31) + (int) (this.totalExecutionTime ^ (this.totalExecutionTime >>> 32))) * 31) + this.totalSuccessfulExecutions)
                * 31) + this.totalFailedExecutions) * 31) + (int) (this.averageExecutionTime ^ (this.averageExecutionTime >>> 32)))
                * 31) + Float.floatToIntBits(this.successRate);
    }

    @Override
    @NotNull
    public String toString() {
        // Lists all seven fields as name=value pairs inside GlobalPerformanceStats(...).
        return "GlobalPerformanceStats(totalWorkflowExecutions=" + this.totalWorkflowExecutions + ", totalNodeExecutions=" + this.totalNodeExecutions
                + ", totalExecutionTime=" + this.totalExecutionTime + ", totalSuccessfulExecutions=" + this.totalSuccessfulExecutions + ", totalFailedExecutions="
                + this.totalFailedExecutions + ", averageExecutionTime=" + this.averageExecutionTime + ", successRate=" + this.successRate + ')';
    }

    /**
     * Takes the values in field order without validation, so any values, negatives included, are
     * stored as given.
     */
    public GlobalPerformanceStats(int totalWorkflowExecutions, int totalNodeExecutions, long totalExecutionTime, int totalSuccessfulExecutions, int totalFailedExecutions, long averageExecutionTime, float successRate) {
        this.totalWorkflowExecutions = totalWorkflowExecutions;
        this.totalNodeExecutions = totalNodeExecutions;
        this.totalExecutionTime = totalExecutionTime;
        this.totalSuccessfulExecutions = totalSuccessfulExecutions;
        this.totalFailedExecutions = totalFailedExecutions;
        this.averageExecutionTime = averageExecutionTime;
        this.successRate = successRate;
    }

    public final int getTotalWorkflowExecutions() {
        return this.totalWorkflowExecutions;
    }

    public final int getTotalNodeExecutions() {
        return this.totalNodeExecutions;
    }

    public final long getTotalExecutionTime() {
        return this.totalExecutionTime;
    }

    public final long getAverageExecutionTime() {
        return this.averageExecutionTime;
    }

    public final float getSuccessRate() {
        return this.successRate;
    }
}
