/*
 * Task base whose flags are fixed at 4 (bit 2) and passed to doExecute on every execute.
 */
package app.task.flags;

public abstract class QuadFlagTask extends FlaggedTask {
    public QuadFlagTask() {
        super(1 << 2);
    }
}
