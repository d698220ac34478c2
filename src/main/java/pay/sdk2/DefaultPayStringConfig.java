/*
 * Returns a fixed default string, and returns empty strings for the extra value and for every key
 * lookup, whatever key is given.
 */
package pay.sdk2;

import app.request2.ServerConfig;

public class DefaultPayStringConfig implements ServerConfig {
    @Override
    public String getDefaultValue() {
        return "dnnivebichfrmintcpgimewidsudsvlissnwlobdut";
    }

    @Override
    public String getExtraValue() {
        return "";
    }

    @Override
    public String getValue(String key) {
        return "";
    }
}
