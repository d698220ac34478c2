/*
 * Consumes a readiness flag and, when the flag is true, asks the service proxy to preload the
 * single named task; a false flag does nothing.
 */
package com.alrivik.brivanix.alinnkit.image;

import java.util.LinkedList;

import com.alrivik.feature.wama.WalleServiceProxy;

import io.reactivex.functions.Consumer;

public final class PreloadConsumer implements Consumer {
    public final String taskName;

    public PreloadConsumer(String taskName) {
        this.taskName = taskName;
    }

    @Override
    public final void accept(Object ready) {
        if ((Boolean) ready) {
            // The task name is passed as a one-element list, with null as the second argument.
            LinkedList<String> list = new LinkedList<>();
            list.add(this.taskName);
            WalleServiceProxy.getInstance().preLoadMNNCVTask(list, null);
        }
    }
}
