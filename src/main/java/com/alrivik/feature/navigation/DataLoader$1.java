package com.alrivik.feature.navigation;

/**
 * Runs the loader's load off the main thread.
 */
class DataLoader$1 implements Runnable {
    final NavigationDataLoader loader;

    DataLoader$1(NavigationDataLoader loader) {
        this.loader = loader;
    }

    @Override // java.lang.Runnable
    public void run() {
        NavigationDataLoader.callLoadData(loader);
    }
}
