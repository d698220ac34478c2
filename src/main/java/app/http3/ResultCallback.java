/*
 * Single-method callback receiving two completion flags, success and cacheResult.
 */
package app.http3;

public interface ResultCallback {
    void onResult(boolean success, boolean cacheResult);
}
