/*
 * Holds a lazily created, process-wide singleton that stores two registries and two configs for
 * other code to fetch. Each getter returns null until the matching setter has run. getInstance is
 * synchronized, but the setters and getters are not.
 */
package com.taobao.android.jarviswe;

import primary.PrimaryConfig;
import primary.PrimaryRegistry;
import secondary.SecondaryConfig;
import secondary.SecondaryRegistry;

public class JarvisComponents {

    private static JarvisComponents instance;
    private SecondaryRegistry secondaryRegistry;
    private PrimaryRegistry primaryRegistry;
    private SecondaryConfig secondaryConfig;
    private PrimaryConfig primaryConfig;

    private JarvisComponents() {
    }

    public static synchronized JarvisComponents getInstance() {
        if (instance == null) {
            instance = new JarvisComponents();
        }
        return instance;
    }

    public SecondaryRegistry getSecondaryRegistry() {
        return secondaryRegistry;
    }

    public PrimaryRegistry getPrimaryRegistry() {
        return primaryRegistry;
    }

    public SecondaryConfig getSecondaryConfig() {
        return secondaryConfig;
    }

    public PrimaryConfig getPrimaryConfig() {
        return primaryConfig;
    }

    public void setSecondaryRegistry(SecondaryRegistry registry) {
        // Only the first non-null registry is kept, and later calls are ignored. Passing null
        // leaves the slot open for a later call.
        if (secondaryRegistry == null) {
            secondaryRegistry = registry;
        }
    }

    /**
     * Unlike the secondary registry, these setters overwrite any earlier value.
     */
    public void setPrimaryRegistry(PrimaryRegistry primaryRegistry) {
        this.primaryRegistry = primaryRegistry;
    }

    public void setSecondaryConfig(SecondaryConfig config) {
        secondaryConfig = config;
    }

    public void setPrimaryConfig(PrimaryConfig config) {
        this.primaryConfig = config;
    }

}
