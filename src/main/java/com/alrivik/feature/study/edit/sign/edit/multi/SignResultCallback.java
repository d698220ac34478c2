/*
 * ValueCallback that, on receiving its value, posts a SignPostTask through ThreadManager.post(2,
 * ...), so the item is placed on the listener's layer after this call returns.
 */
package com.alrivik.feature.study.edit.sign.edit.multi;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.edit.sign.edit.SignItem;
import com.ucweb.common.util.thread.ThreadManager;

public final class SignResultCallback implements ValueCallback {

    public final MultiImageSignLayer.MultiSignListener listener;

    public final SignItem item;

    public SignResultCallback(MultiImageSignLayer.MultiSignListener listener, SignItem item)
    {
        this.listener = listener;
        this.item = item;
    }

    @Override
    public final void onReceiveValue(Object o)
    {
        // The cast throws ClassCastException for a non-null value that is not a Boolean, and in
        // that case nothing is posted.
        Boolean success = (Boolean) o;
        MultiImageSignLayer.MultiSignListener listener = this.listener;

        SignPostTask task = new SignPostTask(listener, item);

        ThreadManager.post(2,task);
    }
}
