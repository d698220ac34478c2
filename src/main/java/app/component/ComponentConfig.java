/*
 * Ordered list of OnceInitializer subclasses for ComponentRegistry. addClasses appends in argument
 * order, keeps duplicates, ignores a null array and returns this for chaining, and getClasses
 * returns the live list.
 */
package app.component;

import java.util.ArrayList;
import java.util.List;

public class ComponentConfig {
    private List<Class<? extends OnceInitializer>> classes = new ArrayList();

    public ComponentConfig() {
    }

    public List<Class<? extends OnceInitializer>> getClasses() {
        return this.classes;
    }

    public ComponentConfig addClasses(Class<? extends OnceInitializer>... clazzes) {
        if (clazzes != null) {
            for (Class<? extends OnceInitializer> clazz : clazzes) {
                this.classes.add(clazz);
            }
        }

        return this;
    }
}
