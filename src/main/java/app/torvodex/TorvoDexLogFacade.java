/*
 * Gives the whole process a single UMLinkLogInterface logger. The logger is created on the first
 * getLogger call and reused after that.
 */
package app.torvodex;

import com.alibaba.android.umbrella.link.UMLinkLogInterface;

public class TorvoDexLogFacade {
    private static final LazyServiceHolder<UMLinkLogInterface> holder;

    static {
        holder = new LazyServiceHolder<>(UMLinkLogInterface.class);
    }

    public static UMLinkLogInterface getLogger() {
        return holder.get(new LazyServiceHolder.TypeRef<UMLinkLogInterface>() {
        });
    }
}
