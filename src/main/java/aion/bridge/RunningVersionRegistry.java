/*
 * Process-wide map from a business name to its running version string, filled and cleared through
 * the plugin's channel calls. Adding the same name again replaces its version; looking up an
 * unknown name returns null.
 */
package aion.bridge;

import java.util.HashMap;
import java.util.Map;

public class RunningVersionRegistry {
    private Map<String, String> versions = new HashMap<>();

    private static RunningVersionRegistry instance;

    /**
     * Creates the single instance lazily, using double-checked locking on the class object.
     */
    public static RunningVersionRegistry getInstance() {
        if (instance == null) {
            synchronized(RunningVersionRegistry.class) {
                if (instance == null) {
                    instance = new RunningVersionRegistry();
                }
            }
        }
        return instance;
    }

    private RunningVersionRegistry() {
    }

    public void addRunningVersion(String bizName, String version) {
        versions.put(bizName, version);
    }

    public String getRunningVersion(String bizName) {
        return versions.get(bizName);
    }

    public void clearAllVersions() {
        versions.clear();
    }

    public void removeRunningVersion(String bizName) {
        versions.remove(bizName);
    }
}
