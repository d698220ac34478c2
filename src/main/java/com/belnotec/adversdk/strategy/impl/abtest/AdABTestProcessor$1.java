/*
 * Pool task that recomputes the A/B result from the cache's complete records, keeps them in
 * processor.results and hands the joined ids to AbTestManager.dispatchResult, or three nulls when
 * there are none; the processor's listener must be an AbTestManager.
 */
package com.belnotec.adversdk.strategy.impl.abtest;

class AdABTestProcessor$1 implements Runnable {
    final AdABTestProcessor processor;

    AdABTestProcessor$1(AdABTestProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void run() {
        AdABTestProcessor processor = this.processor;
        processor.results = processor.dataCache.getActiveData();
        AdABTestProcessor.ABTestResult result = AdABTestProcessor.buildResult(processor, processor.results);
        if (result == null) {
            ((AbTestManager) processor.listener).dispatchResult(null, null, null);
            return;
        }
        ((AbTestManager) processor.listener).dispatchResult(result.async_app_test_id, result.async_app_data_id, result.async_app_rescode);
    }
}
