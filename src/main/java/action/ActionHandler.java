package action;

import java.util.Map;

/**
 * Handles an action raised by a view or page (ids and map keys in ActionKeys): args carries its
 * parameters, result receives what the handler hands back. Handlers chain to their parent when they do
 * not handle an action.
 */
public interface ActionHandler {

    /** @return true when the action was handled. */
    boolean handleAction(int action, Map<Object, Object> args, Map<Object, Object> result);
}
