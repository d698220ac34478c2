/*
 * A DelegateTask, constructed only within this package, that adds nothing beyond forwarding.
 */
package com.uc.sanxia.task;

public class LoggerTask extends DelegateTask {
   LoggerTask(Task task) {
      super(task);
   }
}
