// Stand-in for CameraX's future helpers (androidx.camera; not served to this build): a future's outcome callback.
package androidx.camera.core.impl.utils.futures;

public interface FutureCallback<V> {
    void onSuccess(V value);

    void onFailure(Throwable t);
}
