/*
 * Task base whose flags are fixed at 8 (bit 3) and passed to doExecute on every execute.
 */
package app.task.flags;

public abstract class OctaFlagTask extends FlaggedTask {
    public OctaFlagTask() {
        super(1 << 3);
    }
}
