/*
 * Runs one price algo compute with trigger position "polling"; runPollOnce posts it, and
 * initManager posts it for the first poll.
 */
package com.alrivik.feature.clouddrive.saveto.smart.price;

class CloudPriceRefineManager$3 implements Runnable {
    final CloudPriceRefineManager manager;

    CloudPriceRefineManager$3(CloudPriceRefineManager cloudPriceRefineManager) {
        this.manager = cloudPriceRefineManager;
    }

    @Override
    public void run() {
        CloudPriceRefineManager.runAlgoScript2(this.manager, "polling");
    }
}
