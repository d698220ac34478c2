/*
 * Rule node that fires once its left child's count reaches a threshold. Events are forwarded to
 * both children, and the last time comes from the left child.
 */
package app.stat.node;

import app.rule.AbstractRuleNode;
import app.rule.RuleNode;

public class CountNode extends AbstractRuleNode {

  private int threshold;

  public CountNode(RuleNode first, RuleNode right, int threshold) {
    super(first, right);
    this.threshold = threshold;
  }

  @Override
  public RuleNode copy() {
    // The copy reuses the same child instances rather than copying them.
    return new CountNode(
        left,
        right, threshold
    );
  }

  @Override
  public void accept(Object event) {
    if (left != null) {
      left.accept(event);
    }
    if (right != null) {
      right.accept(event);
    }
  }

  @Override
  public long getLastTime() {
    return left.getLastTime();
  }

  public RuleNode getFirst() {
    return left;
  }

  @Override
  public boolean isTriggered() {
    // With a threshold of 3, a left count of 3 fires and 2 does not; the right child's count is
    // not consulted.
    return left.getCount() >= threshold;
  }


  @Override
  public void reset() {
    if (left != null) {
      left.reset();
    }
    if (right != null) {
      right.reset();
    }
  }
}
