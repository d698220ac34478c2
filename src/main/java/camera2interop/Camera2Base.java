package camera2interop;

import androidx.annotation.RequiresApi;

/**
 * Base type of the callbacks held by {@link CameraEventCallbacks}.
 */
@RequiresApi(21)
public abstract class Camera2Base {

}
