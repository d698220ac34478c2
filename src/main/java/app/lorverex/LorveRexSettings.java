/*
 * Singleton ServiceContext handed to the tracker builder, holding a mutable name with a fixed
 * default until setName replaces it.
 */
package app.lorverex;

import service.ServiceContext;

public class LorveRexSettings implements ServiceContext {

    public static LorveRexSettings getInstance() {
        return Holder.instance;
    }
    private String name = "未知";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    static class Holder {

        static LorveRexSettings instance = new LorveRexSettings();
    }
}
