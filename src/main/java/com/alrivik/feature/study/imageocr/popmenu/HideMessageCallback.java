/*
 * Handler callback that detaches the manager's pop layer when message 0 arrives. Every message, of
 * any kind, is reported as handled.
 */
package com.alrivik.feature.study.imageocr.popmenu;

import android.os.Handler;
import android.os.Message;

class HideMessageCallback implements Handler.Callback {
    final OCRPopLayerManager thiz;

    HideMessageCallback(final OCRPopLayerManager manager) {
      thiz = manager;
    }

    @Override
    public boolean handleMessage(final Message msg) {
      if (msg.what == 0) {
        OCRPopLayerManager.detachPopLayer(this.thiz);
      }
      return true;
    }
  }
