// Stand-in for the ad SDK's loaded-module record (not served by any registry): a class found in an installed
// ad split and the resource paths of that split.
package com.elravo.plugin;

import java.util.ArrayList;
import java.util.Collection;

public class SdkLoadModuleEnity {
    public final Class<?> loadClass;
    public final Collection<String> resourcePaths;

    public SdkLoadModuleEnity(Class<?> loadClass, Collection<String> resourcePaths) {
        this.loadClass = loadClass;
        this.resourcePaths = resourcePaths == null ? new ArrayList<>() : resourcePaths;
    }

    public Class<?> getLoadClass() {
        return loadClass;
    }

    public Collection<String> getResourcePaths() {
        return resourcePaths;
    }
}
