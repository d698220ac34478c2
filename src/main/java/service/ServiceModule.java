package service;

/**
 * A service handed to ServiceLocator.register: it is initialised by ServiceLocator.init and told
 * by ServiceLocator.onCoreReady once the web core has loaded.
 */
public interface ServiceModule {
    void init();

    void onCoreReady();
}
