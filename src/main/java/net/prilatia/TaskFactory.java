/*
 * Creates a Task from the given id and name.
 */
package net.prilatia;

import com.alrivik.feature.webwindow.netcheck.task.Task;

public interface TaskFactory {

    Task createTask(String id, String name);

}
