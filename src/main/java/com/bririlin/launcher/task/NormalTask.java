/*
 * Common base for launcher tasks: it wraps the job library's Task with an Integer id and a Void
 * result, and stores a name next to the id passed to setId. Subclasses supply execute().
 */
package com.bririlin.launcher.task;

import com.taobao.android.job.core.task.Task;

public abstract class NormalTask extends Task<Integer, Void> {

    private final String name;

    public NormalTask(int id, String name) {
        setId(id);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public abstract Void execute();

}
