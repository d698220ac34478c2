/*
 * Provides one shared instance, built through the nested holder, whose methods do nothing;
 * isEnabled always returns false and DEFAULT_VALUE is 0.
 */
package shared;

import org.jetbrains.annotations.NotNull;

public final class SharedEmpty {
    public static final int DEFAULT_VALUE = 0;
    
    @NotNull
    private static final SharedEmpty INSTANCE = SharedHolder.INSTANCE.getShared();

    /**
     * Loading SharedEmpty's INSTANCE triggers this holder's initialization, which constructs the
     * single object.
     */
    private static final class SharedHolder {
        @NotNull
        public static final SharedHolder INSTANCE = new SharedHolder();
        @NotNull
        private static final SharedEmpty SHARED = new SharedEmpty();

        @NotNull
        public final SharedEmpty getShared() {
            return SharedHolder.SHARED;
        }
    }

    public final void onEvent() {
    }

    public final boolean isEnabled() {
        return false;
    }

    public final void reset() {
    }

    public static final SharedEmpty getInstance() {
        return INSTANCE;
    }
}
