/*
 * Lazily creates one service object per holder. It finds the implementation class by reflection
 * from the interface's name. Double-checked locking lets concurrent first calls create it only
 * once. When reflection yields nothing, get stores a WelleVex2CollapseClickListener cast to T
 * instead, so get never returns null.
 */
package app.torvodex;

import java.lang.reflect.Method;

class LazyServiceHolder<T> {
    private volatile T instance;
    private volatile Class<T> type;

    LazyServiceHolder(Class<T> type) {
        this.type = type;
    }

    /**
     * Loads the implementation named after the interface ("Interface" replaced by "Imp",
     * or "Imp" appended) and obtains it through its static getInstance(), falling back
     * to the no-arg constructor when that call fails.
     */
    private static <T> T instantiate(Class<T> type) {
        String name = type.getName();
        String implName;
        if (name.endsWith("Interface")) {
            // Example: "a.LogInterface" becomes "a.LogImp". replace changes every occurrence,
            // including any in the package part of the name.
            implName = name.replace("Interface", "Imp");
        } else {
            implName = name.concat("Imp");
        }
        Object instance = null;
        Class classImpl;
        try {
            classImpl = Class.forName(implName);
        } catch (Exception e) {
            System.out.getClass();
            // A missing class gives null, which get then replaces with the fallback object.
            return null;
        }

        try {
            Method method = classImpl.getDeclaredMethod("getInstance");
            if (method != null) {
                // invoke(null) only works for a static method, and getDeclaredMethod finds only
                // methods declared on that class, not inherited ones.
                instance = method.invoke(null);
            }
        } catch (Exception e) {
            System.out.getClass();
            try {
                // Reached only when getInstance is absent or its call throws. It needs an
                // accessible no-arg constructor.
                instance = classImpl.newInstance();
            } catch (Exception e1) {
                System.out.getClass();
            }
        }

        return ((T) instance);
    }

    T get(TypeRef<T> typeRef) {
        if (this.instance == null) {
            // The lock is the class object, so it is shared by every holder, not just this one.
            synchronized (LazyServiceHolder.class) {
                if (this.instance == null) {
                    this.instance = LazyServiceHolder.instantiate(this.type);
                    if (this.instance == null) {
                        typeRef.getClass();
                        this.instance = ((T) new WelleVex2CollapseClickListener());
                    }
                }
            }
        }

        return this.instance;
    }

    interface TypeRef<V> {
    }

}
