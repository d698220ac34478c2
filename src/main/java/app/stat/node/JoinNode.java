/*
 * AND rule node: it fires when both children fire, and it counts an event only when both children
 * have counts and both have moved past this node's last time.
 */
package app.stat.node;

import app.rule.AbstractRuleNode;
import app.rule.RuleNode;

public class JoinNode extends AbstractRuleNode {

  public JoinNode(RuleNode left, RuleNode right) {
    super(left, right);
  }

  @Override
  public void accept(Object event) {
    left.accept(event);
    right.accept(event);
    // 子结点都有值且都比当前结点更新时才计数，并更新时间戳到更新的结点
    if (left.getCount() > 0 &&
        right.getCount() > 0 && left.getLastTime() > getLastTime() &&
        right.getLastTime() > getLastTime()) {
      incrementCount();
      // Example: with a last time of 100 and children at 150 and 180, the count rises and the last
      // time becomes 180, so the next count needs both children beyond 180.
      long time = Math.max(left.getLastTime(), right.getLastTime());
      if (getStartTime() <= 0) setStartTime(time);
      setLastTime(time);
    }
  }

  @Override
  public boolean isTriggered() {
    return left.isTriggered() && right.isTriggered();
  }

  @Override
  public void reset() {
    left.reset();
    right.reset();
  }
}
