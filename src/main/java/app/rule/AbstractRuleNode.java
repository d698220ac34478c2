/*
 * Base state for rule nodes: left and right children, the next node, a match count, and the
 * timestamps of the first and latest counted event. Subclasses update the counters through these
 * setters.
 */
package app.rule;

public abstract class AbstractRuleNode<T> implements RuleNode<T> {

    protected RuleNode left;
    protected RuleNode right;

    protected RuleNode next;

    private int count;
    private long startTime;
    private long lastTime;

    public AbstractRuleNode(RuleNode left, RuleNode right) {
        this.left = left;
        this.right = right;

        // Each non-null child gets this node as its next, so children point to their parent.
        if (this.left != null) {
            this.left.setNext(this);
        }

        if (this.right != null) {
            this.right.setNext(this);
        }
    }

    /**
     * Returns the same instance, so a subclass that does not override it shares its counters with
     * the copy.
     */
    @Override
    public RuleNode copy() {
        return this;
    }

    @Override
    public void setNext(RuleNode node) {
        this.next = node;
    }

    @Override
    public long getLastTime() {
        return lastTime;
    }

    @Override
    public int getCount() {
        return count;
    }

    public long getStartTime() {
        return startTime;
    }

    protected void incrementCount() {
        this.count++;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setStartTime(long time) {
        this.startTime = time;
    }

    public void setLastTime(long time) {
        this.lastTime = time;
    }

}
