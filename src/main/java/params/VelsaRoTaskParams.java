package params;

import java.util.Map;

/**
 * One user action as task configs match it (TaskConfig.matches reads namespace and eventName).
 */
public class VelsaRoTaskParams {
    public String namespace;
    public String eventName;
    public String pageName;
    public Map bizArgs;
}
