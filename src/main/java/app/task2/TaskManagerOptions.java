/*
 * Empty type; the singleton passes null here, and the TaskManager constructor ignores it.
 */
package app.task2;

public final class TaskManagerOptions {
}
