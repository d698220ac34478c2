/*
 * Runnable that calls CloudPriceRefineManager.initManager with the stored manager;
 * registerCallback posts it 3000 ms after WalleServiceProxy starts successfully.
 */
package com.alrivik.feature.clouddrive.saveto.smart.price;

public final class ManagerInitTask implements Runnable {
    public final CloudPriceRefineManager manager;

    public ManagerInitTask(CloudPriceRefineManager cloudPriceRefineManager) {
        this.manager = cloudPriceRefineManager;
    }

    @Override
    public final void run() {
        CloudPriceRefineManager.initManager(this.manager);
    }
}
