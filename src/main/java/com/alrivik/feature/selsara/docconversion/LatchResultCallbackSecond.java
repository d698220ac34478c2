/*
 * Has the same shape as LatchResultCallback, so a DocConversionTask can wait on a second
 * asynchronous conversion. It stores the result in slot 0 of a shared array and then counts down
 * the latch.
 */
package com.alrivik.feature.selsara.docconversion;

import android.webkit.ValueCallback;

import java.util.concurrent.CountDownLatch;

class LatchResultCallbackSecond implements ValueCallback<ConvertResult> {
    final DocConversionTask this$0;
    final ConvertResult[] val$result;
    final CountDownLatch val$latch;

    LatchResultCallbackSecond(DocConversionTask docConversionTask, ConvertResult[] convertResultArr, CountDownLatch countDownLatch) {
        this.this$0 = docConversionTask;
        this.val$result = convertResultArr;
        this.val$latch = countDownLatch;
    }

    @Override
    public void onReceiveValue(ConvertResult convertResult) {
        // Writing before countDown guarantees that a thread released from await reads this result
        // rather than an empty slot.
        this.val$result[0] = convertResult;
        this.val$latch.countDown();
    }
}
