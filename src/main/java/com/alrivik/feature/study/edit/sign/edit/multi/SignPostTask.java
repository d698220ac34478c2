/*
 * Runnable that places one sign item on the listener's layer; SignResultCallback posts it through
 * ThreadManager.post(2, ...).
 */
package com.alrivik.feature.study.edit.sign.edit.multi;

import com.alrivik.feature.study.edit.sign.edit.SignItem;

public final class SignPostTask implements Runnable {
    public final MultiImageSignLayer.MultiSignListener listener;

    public final SignItem item;

    public SignPostTask(MultiImageSignLayer.MultiSignListener listener, SignItem item)
    {
        this.listener = listener;
        this.item = item;
    }

    @Override
    public final void run()
    {
        listener.layer.placeSignObject(item);
    }
}
