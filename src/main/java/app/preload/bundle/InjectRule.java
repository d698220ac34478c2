package app.preload.bundle;

/**
 * @brief resource list item in manifest
 */
public class InjectRule {

    public String version;

    public String resId;

    public String type;

    /**
     * After manifest parsing, only one of the two host arrays holds the hosts.
     */
    public String[] blackHosts;

    public String[] whiteHosts;

    /**
     * @brief content of the resource file
     */
    public String content;
}
