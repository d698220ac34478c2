/*
 * Module contract that accepts a Runnable and reports with a boolean whether the post succeeded.
 */
package app.module2;

public interface ExecutorModule extends Module {
    boolean post(Runnable runnable);
}
