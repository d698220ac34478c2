/*
 * Fires when both children have fired, the right after the left, and the right's last time is
 * later than the moment this node was created.
 */
package app.stat.node;

import app.rule.AbstractRuleNode;
import app.rule.RuleNode;

public class TimedNode extends AbstractRuleNode {
  /**
   * Creation time in milliseconds; the right child's last time must be strictly greater than this
   * value for the node to fire.
   */
  private long startTime2 = System.currentTimeMillis();

  public TimedNode(RuleNode left, RuleNode right) {
    super(left, right);
  }

  @Override
  public void accept(Object event) {
    left.accept(event);
    right.accept(event);
  }

  @Override
  public long getLastTime() {
    return right.getLastTime();
  }

  @Override
  public int getCount(){
    return 1;
  }

  @Override
  public boolean isTriggered() {
    return left.isTriggered() && right.isTriggered()
    && left.getLastTime() < right.getLastTime() && startTime2 < right.getLastTime();
  }

  @Override
  public void reset(){
    left.reset();
    right.reset();
  }
}
