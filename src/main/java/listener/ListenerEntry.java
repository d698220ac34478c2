package listener;

import com.uc.application.pelvedor.cep.state.DynamicState;

/**
 * A page condition of an event tree: the tree fires only while the state's most recently
 * triggered type (its top key) is this entry's page action id.
 */
public class ListenerEntry {

    private final DynamicState state;
    private final String pageActionId;

    public ListenerEntry(DynamicState state, String pageActionId) {
        this.state = state;
        this.pageActionId = pageActionId;
    }

    public boolean isActive() {
        return state != null && pageActionId != null && pageActionId.equals(state.getTopKey());
    }
}
