package gameservice;

/**
 * Mini-game service: reads a host config value by key, giving defVal when the key is not set.
 */
public interface ConfigReader {
    String getParamConfig2(String key, String defVal);

    /** Same as getParamConfig2 (the name the game core's config helper calls). */
    default String getConfigValue(String key, String defVal) {
        return getParamConfig2(key, defVal);
    }
}
