/*
 * Generic marker interface without members; job configs store one as their callback.
 */
package app.job;

public interface TaskKey<T> {
}
