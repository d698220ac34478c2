/*
 * Once permission is granted, sends MSG_TAKE_PICTURE carrying a holder of the callback that will
 * decode the picture.
 */
package com.alrivik.feature.setting.developer.config.video;

import android.app.Fragment;

import com.alrivik.feature.study.edit.addmore.CallbackHolder;
import com.alrivik.feature.study.edit.addmore.TakeMoreCallback;

import java.lang.ref.WeakReference;

import message.EventDispatcher;
import message.MessageIds;

public final class ScanCodeFragment extends Fragment {

    public static final int requestCode;

    /**
     * Strong reference that keeps the callback alive, because CallbackHolder gets only a
     * WeakReference; without it the callback could be collected before the picture arrives. Each
     * granted scan replaces it.
     */
    private static TakeMoreCallback scanListener;

    static {
        requestCode = 0;
    }

    public interface ScanCodeListener {
    }

    public static void startScan(ScanCodeListener listener, Boolean success) {
        if (success.booleanValue()) {
            scanListener = new ScanCodeHelperCallback(listener);
            CallbackHolder wrapper = new CallbackHolder(new WeakReference<>(scanListener));
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_TAKE_PICTURE, 0, 0, wrapper);
        }
    }
}
