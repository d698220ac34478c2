/*
 * Implements the priority config with no overrides, so the interface's own method bodies apply.
 */
package task.group;

import taskschedule.TaskPriorityConfig;

public class DefaultTaskLookup implements TaskPriorityConfig {

}
