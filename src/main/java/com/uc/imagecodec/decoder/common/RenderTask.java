/*
 * Runnable run on the decode pool, or inline, that renders an ImageDrawable's frame and then
 * reports that decoding has finished. When the drawable has a decode listener, the report is
 * posted through a Handler to the thread that built the task. Otherwise notifyDecodeFinished is
 * called directly on the running thread. The render is timed and reported to ImageCodecUtils only
 * if a stat listener exists, a handler was made and the drawable has no specified size.
 */
package com.uc.imagecodec.decoder.common;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.uc.imagecodec.export.ImageDrawable;

public class RenderTask extends SafeRunnable {
  /**
   * When true, the drawable already manages its own buffer, so safeRun does not allocate one.
   */
  private boolean bitmapProvided;
  private boolean timed = false;
  private Handler handler = null;
  private long decodeTime = 0;

  public RenderTask(ImageDrawable drawable, boolean provied) {
    super(drawable);
    bitmapProvided = provied;
    if (drawable.hasDecodeListener()) {
      // The no-argument Handler binds to the Looper of the constructing thread, so that thread
      // must have one, and the finish callback runs there.
      handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
          // 10000 is the only message that safeRun sends.
          if (msg.what == 10000) {
            imageDrawable.notifyDecodeFinished();
            if (timed) {
              ImageCodecUtils.notifyDecodeTime(decodeTime, imageDrawable.getIntrinsicWidth(),
                  imageDrawable.getIntrinsicHeight(), imageDrawable.imageType());
            }
          }
        }
      };
    }

    // Only decodes at natural size are timed, so decode times are not mixed with scaled renders.
    timed = ImageCodecUtils.hasStatListener() && handler != null && drawable.getSpecifiedWidth() <= 0
        && drawable.getSpecifiedHeight() <= 0;
  }

  @Override
  public void safeRun() {
    ImageDrawable drawable = imageDrawable;

    try {
      if (!bitmapProvided) {
        // Allocates a mutable-request ARGB_8888 bitmap at the drawable's intrinsic size before
        // rendering into it.
        drawable.setBitmap(
            ImageCodecUtils.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888, false));
      }
      long begin = 0;
      if (timed)  begin = System.currentTimeMillis();
      drawable.renderFrame(drawable.getBitmap());
      if (timed) {
        // Written on the worker thread and read in handleMessage after sendMessage.
        decodeTime = (System.currentTimeMillis() - begin);
      }
    } catch (Throwable e) {
    }

    if (handler != null) {
      Message msg = handler.obtainMessage(10000);
      handler.sendMessage(msg);
    } else {
      drawable.notifyDecodeFinished();
    }
  }
}
