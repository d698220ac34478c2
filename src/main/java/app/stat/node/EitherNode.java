/*
 * OR rule node: it fires when either child fires, and after each event it takes on the children's
 * combined count and time span.
 */
package app.stat.node;

import app.rule.AbstractRuleNode;
import app.rule.RuleNode;

public class EitherNode extends AbstractRuleNode {

  public EitherNode(RuleNode left, RuleNode right) {
    super(left, right);
  }

  @Override
  public void accept(Object event) {
    left.accept(event);
    right.accept(event);
    // 计数为两个子结点之和，时间范围取两者的最早和最晚
    setCount(left.getCount() + right.getCount());
    long time = Math.min(left.getLastTime(), right.getLastTime());
    // The start is set only while unset (at most 0), so the first span is kept: children whose
    // last times are 100 and 250 give start 100 and last 250.
    if (getStartTime() <= 0) setStartTime(time);
    setLastTime(Math.max(left.getLastTime(), right.getLastTime()));
  }

  @Override
  public boolean isTriggered() {
    return left.isTriggered() || right.isTriggered();
  }

  @Override
  public void reset(){
    left.reset();
    right.reset();
  }
}
