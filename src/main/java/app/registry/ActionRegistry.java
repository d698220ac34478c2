/*
 * Process-wide registry of RuleNode actions keyed by service name. Registering a name again
 * replaces its entry, and lookup returns the stored node's copy() result, or null when the name is
 * unknown.
 */
package app.registry;

import app.rule.RuleNode;

import java.util.HashMap;

public class ActionRegistry {
    private HashMap<String, RuleNode> services = new HashMap<>();

    public void register(String serviceName, RuleNode action) {
        services.put(serviceName, action);
    }

    public RuleNode lookup(String serviceName) {
        RuleNode action = services.get(serviceName);
        return action == null ? null : action.copy();
    }

    public static ActionRegistry getInstance() {
        return SingletonHolder.instance;
    }

    public static class SingletonHolder {
        static final ActionRegistry instance = new ActionRegistry();
    }
}
