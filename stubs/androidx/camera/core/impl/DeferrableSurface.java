// Stand-in for CameraX (androidx.camera; not served to this build): a surface provided later, with the class of its
// consumer (g, the shrunk getContainerClass).
package androidx.camera.core.impl;

public class DeferrableSurface {
    private final Class<?> containerClass;

    public DeferrableSurface(Class<?> containerClass) {
        this.containerClass = containerClass;
    }

    public Class<?> g() {
        return containerClass;
    }
}
