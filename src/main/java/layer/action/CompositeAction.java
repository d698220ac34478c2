package layer.action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Several actions recorded as one step: done in order and undone as a unit by the dispatcher.
 */
public class CompositeAction extends Action2 {
    private final List<Action2> actions;

    public CompositeAction(List<Action2> actions) {
        this.actions = actions != null ? new ArrayList<>(actions) : new ArrayList<Action2>();
    }

    public List<Action2> getActions() {
        return Collections.unmodifiableList(actions);
    }

    @Override
    public String describe() {
        StringBuilder sb = new StringBuilder("CompositeAction[");
        for (int i = 0; i < actions.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(actions.get(i).describe());
        }
        return sb.append(']').toString();
    }
}
