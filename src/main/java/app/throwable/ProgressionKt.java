/*
 * Computes the last value that an arithmetic progression from start reaches without passing end,
 * for int and long. It moves end back toward start by the difference between the two values'
 * remainders modulo the step. Each remainder is first normalized into 0..step-1, so negative
 * numbers work.
 */
package app.throwable;

import kotlin.PublishedApi;

public final class ProgressionKt {
    @PublishedApi
    public static final int getProgressionLastElement(int start, int end, int step) {
        // Example: start 0, end 10, step 3 gives endMod 1, startMod 0 and diff 1, so the result is
        // 9 (0, 3, 6, 9). When start is not below end, end is returned unchanged.
        if (step > 0) {
            if (start < end) {
                int endMod = end % step;
                if (endMod < 0) {
                    endMod += step;
                }
                int startMod = start % step;
                if (startMod < 0) {
                    startMod += step;
                }
                int diff = (endMod - startMod) % step;
                end -= diff < 0 ? diff + step : diff;
            }
        } else if (step >= 0) {
            throw new IllegalArgumentException("Step is zero.");
        } else if (start > end) {
            int negatedStep = -step;
            int startMod = start % negatedStep;
            if (startMod < 0) {
                startMod += negatedStep;
            }
            int endMod = end % negatedStep;
            if (endMod < 0) {
                endMod += negatedStep;
            }
            int diff = (startMod - endMod) % negatedStep;
            end += diff < 0 ? diff + negatedStep : diff;
        }
        return end;
    }

    @PublishedApi
    public static final long getProgressionLastElement(long start, long end, long step) {
        if (step > 0) {
            if (start < end) {
                long endMod = end % step;
                if (endMod < 0) {
                    endMod += step;
                }
                long startMod = start % step;
                if (startMod < 0) {
                    startMod += step;
                }
                long diff = (endMod - startMod) % step;
                end -= diff < 0 ? diff + step : diff;
            }
        } else if (step >= 0) {
            throw new IllegalArgumentException("Step is zero.");
        } else if (start > end) {
            long negatedStep = -step;
            long startMod = start % negatedStep;
            if (startMod < 0) {
                startMod += negatedStep;
            }
            long endMod = end % negatedStep;
            if (endMod < 0) {
                endMod += negatedStep;
            }
            long diff = (startMod - endMod) % negatedStep;
            end += diff < 0 ? diff + negatedStep : diff;
        }
        return end;
    }
}
