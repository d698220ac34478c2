package gameservice;

/**
 * Mini-game service: reads a host config value by key, giving defVal when the key is not set.
 */
public interface ConfigReader {
    String getParamConfig2(String key, String defVal);
}
