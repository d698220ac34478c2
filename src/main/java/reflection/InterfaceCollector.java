package reflection;

import java.util.Set;

/**
 * Collects the interfaces a class implements, including those of its superclasses and the
 * interfaces those interfaces extend.
 */
public final class InterfaceCollector {

    private InterfaceCollector() {
    }

    /**
     * Adds every interface of clazz (walking up the superclass chain and into super-interfaces) to
     * out. A null class adds nothing.
     */
    public static void collectInterfaces(Class<?> clazz, Set<Class<?>> out) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Class<?> itf : c.getInterfaces()) {
                if (out.add(itf)) {
                    collectInterfaces(itf, out);
                }
            }
        }
    }
}
