/*
 * Task base whose flags are fixed at 1 (bit 0) and passed to doExecute on every execute.
 */
package app.task.flags;

public abstract class SingleFlagTask extends FlaggedTask {
    public SingleFlagTask() {
        super(1);
    }
}
