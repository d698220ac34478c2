/*
 * Mutable holder for one record's Task.State, whose state field both registries change in place.
 */
package com.alrivik.feature.clouddrive.notification;

import com.alrivik.feature.clouddrive.backup.model.Task;

public class TaskEntry {
    Task.State state;
    TaskEntry(Task.State state){
        this.state =state;
    }
}
