package module;

/**
 * The module center the MellaZo search presenter starts its module service through (provider ->
 * service, init then start). GUESS: the module behind it is not in the tree; the service keeps
 * its initialized/started state, and start() before init() does nothing.
 */
public final class ModuleCenter {

    public static final ModuleCenter INSTANCE = new ModuleCenter();

    private final Provider provider = new Provider();

    private ModuleCenter() {
    }

    public Provider getProvider() {
        return provider;
    }

    public static final class Provider {
        private final Service service = new Service();

        public Service getService() {
            return service;
        }
    }

    public static final class Service {
        private volatile boolean initialized;
        private volatile boolean started;

        public void init() {
            initialized = true;
        }

        public void start() {
            if (initialized) {
                started = true;
            }
        }
    }
}
