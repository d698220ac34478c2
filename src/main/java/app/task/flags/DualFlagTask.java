/*
 * Task base whose flags are fixed at 2 (bit 1) and passed to doExecute on every execute.
 */
package app.task.flags;

public abstract class DualFlagTask extends FlaggedTask {
    public DualFlagTask() {
        super(1 << 1);
    }
}
