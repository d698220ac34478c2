/*
 * Abstract store whose factory and config are injected by DataFacade.init through setFactory and
 * setConfig.
 */
package app.data;

import com.uc.base.data.core.DataConfig;

import dataobject.ObjectFactory;

/**
 * Base class for data backends.
 */
public abstract class DataBackend {

    /**
     * LEVEL is static, so setLevel on any backend changes the level every backend reports; it
     * starts at 4, the same value DataFacade reports with no backend.
     */
    private static int LEVEL = 4;

    protected ObjectFactory factory;
    protected DataConfig config;

    public abstract void delete(String key);

    public abstract void put(String key, byte[] data);

    public abstract String name();

    public int getLevel() {
        return LEVEL;
    }

    public void setLevel(int level) {
        LEVEL = level;
    }

    public void setFactory(ObjectFactory factory) {
        this.factory = factory;
    }

    public void setConfig(DataConfig config) {
        this.config = config;
    }
}
