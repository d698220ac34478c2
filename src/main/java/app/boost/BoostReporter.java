/*
 * Callback contract for reporting profile compile and write results with timings.
 */
package app.boost;

public interface BoostReporter {
    void onCompileProfileResult(boolean success, String content, long startTime, long exeTime);

    void onWriteProfileResult(int result, String content, long startTime, long exeTime);
}
