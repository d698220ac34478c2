/*
 * Fires when the left child has fired and the right has not. A right firing, or a nested
 * ExceptNode on the left that has fired, resets both children right after the event.
 */
package app.stat.node;

import app.rule.AbstractRuleNode;
import app.rule.RuleNode;

import java.util.Objects;

public class ExceptNode extends AbstractRuleNode {

  public ExceptNode(RuleNode left, RuleNode right) {
    super(left, right);
  }

  @Override
  public void accept(Object event) {
    left.accept(event);
    right.accept(event);

    if (right.isTriggered() ||
        (left instanceof ExceptNode && left.isTriggered())){
      Objects.toString(event);
      reset();
    }
  }

  @Override
  public boolean isTriggered() {
    return left.isTriggered() && !right.isTriggered();
  }

  @Override
  public void reset(){
    left.reset();
    right.reset();
  }
}
