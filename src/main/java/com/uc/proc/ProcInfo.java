/*
 * Immutable record of a process's name, pid and type, set once in the constructor.
 */
package com.uc.proc;

public final class ProcInfo {
    public final int pid;
    public final String name;
    public final int type;

    public ProcInfo(String name, int pid, int type) {
        this.pid = pid;
        this.name = name;
        this.type = type;
    }
}
