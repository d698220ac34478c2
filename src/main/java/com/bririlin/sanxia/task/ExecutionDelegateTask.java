/*
 * Wraps a given Task in a DelegateTask subclass, passing it unchanged to the superclass
 * constructor.
 */
package com.bririlin.sanxia.task;

import androidx.annotation.NonNull;

import com.uc.sanxia.task.DelegateTask;
import com.uc.sanxia.task.Task;

public class ExecutionDelegateTask extends DelegateTask {

    public ExecutionDelegateTask(@NonNull Task task) {
        super(task);
    }

}
