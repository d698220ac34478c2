/*
 * Pools Rect and RectF objects in two separate ObjectPools, each holding up to 100 idle instances.
 * A recycled object must go back through its matching recycle method.
 */
package common.util;

import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class RectPool {
  private static final ObjectPool<Rect> rectPool =
          new ObjectPool<>(new ObjectPool.PoolFactory<Rect>() {
            @Override
            public Rect create() {
              return new Rect();
            }

            @Override
            public void reset(Rect object) {
              // setEmpty runs when a pooled object is handed out again, so every obtained Rect or
              // RectF starts with all coordinates at zero.
              object.setEmpty();
            }
          }, 100);

  private static final ObjectPool<RectF> rectFPool =
          new ObjectPool<>(new ObjectPool.PoolFactory<RectF>() {
            @Override
            public RectF create() {
              return new RectF();
            }

            @Override
            public void reset(RectF object) {
              object.setEmpty();
            }
          }, 100);

  public static synchronized Rect obtainRect() {
    Rect rect = rectPool.acquire();
    return rect;
  }

  public static synchronized RectF obtainRectF() {
    RectF rectF = rectFPool.acquire();
    return rectF;
  }

  /**
   * A recycled rect may be returned by a later obtain call, so the caller must stop using it after
   * recycling.
   */
  public static synchronized void recycleRect(Rect rect) {
    rectPool.release(rect);
  }

  public static synchronized void recycleRectF(RectF rectF) {
    rectFPool.release(rectF);
  }
}
