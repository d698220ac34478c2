/*
 * One-method listener whose onFinish signals that some work has ended.
 */
package app.predicate;

public interface TaskCallback {
    void onFinish();
}
