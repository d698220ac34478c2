// Stand-in for CameraX (androidx.camera; not served to this build): camera info handing on to another.
package androidx.camera.core.impl;

import androidx.camera.core.CameraState;
import androidx.camera.core.ZoomState;
import androidx.lifecycle.LiveData;

public class ForwardingCameraInfo implements CameraInfoInternal {
    private final CameraInfoInternal delegate;

    public ForwardingCameraInfo(CameraInfoInternal delegate) {
        this.delegate = delegate;
    }

    @Override
    public CameraInfoInternal getImplementation() {
        return delegate.getImplementation();
    }

    @Override
    public LiveData<CameraState> a() {
        return delegate.a();
    }

    @Override
    public LiveData<ZoomState> b() {
        return delegate.b();
    }

    @Override
    public int d() {
        return delegate.d();
    }

    @Override
    public boolean e() {
        return delegate.e();
    }
}
