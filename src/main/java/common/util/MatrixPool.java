/*
 * Recycles android Matrix objects through one shared ObjectPool that keeps at most 100 idle
 * instances. A reused matrix is reset to identity when it is obtained, not when it is recycled.
 */
package common.util;

import android.graphics.Matrix;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class MatrixPool {
  private static final ObjectPool<Matrix> pool =
          new ObjectPool<>(new ObjectPool.PoolFactory<Matrix>() {
            @Override
            public Matrix create() {
              return new Matrix();
            }

            @Override
            public void reset(Matrix object) {
              object.reset();
            }
          }, 100);

  public static synchronized Matrix obtain() {
    Matrix mtx = pool.acquire();
    return mtx;
  }

  public static synchronized void recycle(Matrix matrix) {
    pool.release(matrix);
  }
}
