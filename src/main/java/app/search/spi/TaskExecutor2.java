/*
 * Contract for running a Runnable, either posted or executed directly.
 */
package app.search.spi;

public interface TaskExecutor2 {
    void postTask(Runnable task);
    void execute(Runnable task);
}
