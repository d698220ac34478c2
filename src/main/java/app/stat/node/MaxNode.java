/*
 * Ordering check across two children: events go to both, and the node fires only when both have
 * fired and the left's last time is strictly after the right's.
 */
package app.stat.node;

import app.rule.AbstractRuleNode;
import app.rule.RuleNode;

// 两个子结点都满足且左结点更晚时满足，时间取两者中最大的
public class MaxNode extends AbstractRuleNode {

  public MaxNode(RuleNode left, RuleNode right) {
    super(left, right);
  }

  @Override
  public void accept(Object event) {
    left.accept(event);
    right.accept(event);
  }

  @Override
  public long getLastTime() {
    return Math.max(right.getLastTime(), left.getLastTime());
  }

  @Override
  public int getCount(){
    // The constant count of 1 does not depend on events, so a parent that tests for a count above
    // 0 always sees one.
    return 1;
  }

  @Override
  public boolean isTriggered() {
    // Equal last times, such as 200 and 200, do not fire.
    return left.isTriggered() && right.isTriggered()
        && left.getLastTime() > right.getLastTime();
  }

  @Override
  public void reset(){
    left.reset();
    right.reset();
  }
}
