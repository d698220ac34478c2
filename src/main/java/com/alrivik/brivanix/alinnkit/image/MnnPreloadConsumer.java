/*
 * RxJava consumer that, on receiving true, asks WalleServiceProxy to preload the single stored MNN
 * task name, passing null as the second argument.
 */
package com.alrivik.brivanix.alinnkit.image;

import java.util.LinkedList;

import com.alrivik.feature.wama.WalleServiceProxy;

import io.reactivex.functions.Consumer;

public final class MnnPreloadConsumer implements Consumer {
    public final String mnnTaskName;

    public MnnPreloadConsumer(String mnnTaskName) {
        this.mnnTaskName = mnnTaskName;
    }

    @Override
    public void accept(Object obj) {
        // The value is unboxed, so a null emission throws NullPointerException; false does
        // nothing.
        if ((Boolean) obj) {
            LinkedList<String> mnnTaskList = new LinkedList<>();
            mnnTaskList.add(mnnTaskName);
            WalleServiceProxy.getInstance().preLoadMNNCVTask(mnnTaskList, null);
        }
    }
}
