package com.alrivik.feature.navigation;

import com.alrivik.feature.navigation.model.NavigationData;
import com.alrivik.feature.navigation.model.NavigationDataSource;

/**
 * Hands data loaded off the main thread to the loader's listener, on the main thread.
 */
class DataLoader$2 implements Runnable {
    final NavigationDataLoader loader;
    final NavigationData data;
    final boolean fromBackup;

    DataLoader$2(NavigationDataLoader loader, NavigationData data, boolean fromBackup) {
        this.loader = loader;
        this.data = data;
        this.fromBackup = fromBackup;
    }

    @Override // java.lang.Runnable
    public void run() {
        NavigationDataLoader.OnDataLoadedListener callback = NavigationDataLoader.getCallback(loader);
        if (callback != null) {
            callback.onDataLoaded(new NavigationDataSource(data), fromBackup);
            NavigationStatHelper.reportLoadCost();
        }
    }
}
