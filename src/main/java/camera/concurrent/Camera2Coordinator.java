/*
 * Builds, from the sets of camera IDs returned by cameraManager.d() at construction, a map from
 * each camera ID to the IDs paired with it, and keeps an integer camera operating mode that
 * listeners are told about. The constructor fills concurrentCameraIds once. c() then returns a
 * partner of a given camera only if that partner also appears in cameraInfos. d() moves the mode,
 * notifying each registered listener with the old and new values before the field changes. e()
 * empties all four collections and sets the mode back to 0.
 */
package camera.concurrent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.annotation.RequiresApi;
import androidx.camera.camera2.internal.Camera2CameraInfoImpl;
import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat;
import androidx.camera.camera2.internal.compat.CameraManagerCompat;
import androidx.camera.camera2.interop.ExperimentalCamera2Interop;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.Logger;
import androidx.camera.core.concurrent.CameraCoordinator;
import androidx.camera.core.impl.CameraInfoInternal;
import androidx.core.util.Preconditions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RequiresApi(21)
public class Camera2Coordinator implements CameraCoordinator {
    private int state = 0;

    @NonNull
    private final Map<String, List<String>> concurrentCameraIds = new HashMap<>();

    @NonNull
    private Set<Set<String>> concurrentCameraSets = new HashSet<>();

    @NonNull
    private final List<CameraCoordinator.ConcurrentCameraModeListener> stateListeners = new ArrayList<>();

    @NonNull
    private List<CameraInfo> cameraInfos = new ArrayList<>();

    /**
     * If cameraManager.d() throws CameraAccessExceptionCompat, the empty set from the field
     * initializer stays, so the map ends up empty and c() returns null for any ID.
     */
    public Camera2Coordinator(@NonNull CameraManagerCompat cameraManager) {
        try {
            concurrentCameraSets  = cameraManager.d();
        } catch (CameraAccessExceptionCompat e) {
            Logger.c("Camera2CameraCoordinator", "Failed to get concurrent camera ids");
        }
        // Only the first two IDs, in the set's iteration order, are paired, and each is added to
        // the other's list; sets with fewer than two IDs are skipped. Example: sets {0,1} and
        // {0,2} give 0→[1,2], 1→[0], 2→[0]. A pair reported twice leaves the partner in the list
        // twice.
        for (Set<String> simultaneousCameraIdList : concurrentCameraSets) {
            List<String> allCameraIds = new ArrayList<>(simultaneousCameraIdList);
            // 只看前两个摄像头。
            if (allCameraIds.size() >= 2) {
                String cameraId1 = allCameraIds.get(0);
                String cameraId2 = allCameraIds.get(1);
                if (!concurrentCameraIds.containsKey(cameraId1)) {
                    concurrentCameraIds.put(cameraId1, new ArrayList<String>());
                }
                if (!concurrentCameraIds.containsKey(cameraId2)) {
                    concurrentCameraIds.put(cameraId2, new ArrayList<String>());
                }
                concurrentCameraIds.get(cameraId1).add(allCameraIds.get(1));
                concurrentCameraIds.get(cameraId2).add(allCameraIds.get(0));
            }

        }
    }
    @Override
    public void a(@NonNull CameraCoordinator.ConcurrentCameraModeListener stateListener) {
        stateListeners.add(stateListener);
    }

    @Override
    public int b() {
        return state;
    }

    @Nullable
    @OptIn(markerClass = ExperimentalCamera2Interop.class)
    @Override
    public String c(@NonNull String cameraId) {
        if (!concurrentCameraIds.containsKey(cameraId)) {
            return null;
        }
        // Partners are tried in list order, and the first one matching an entry of cameraInfos
        // wins; an empty cameraInfos gives null.
        for (String concurrentCameraId : concurrentCameraIds.get(cameraId)) {
            for (CameraInfo cameraInfo : cameraInfos) {
                // Every entry of cameraInfos must be a CameraInfoInternal whose implementation is
                // a Camera2CameraInfoImpl; otherwise the cast throws ClassCastException or
                // checkArgument throws IllegalArgumentException.
                CameraInfoInternal cameraInfoImpl = ((CameraInfoInternal) cameraInfo).getImplementation();
                Preconditions.checkArgument(cameraInfoImpl instanceof Camera2CameraInfoImpl,
                        "CameraInfo doesn't contain Camera2 implementation.");
                Camera2CameraInfoImpl camera2CameraInfo =
                        (Camera2CameraInfoImpl) cameraInfoImpl;
                if (concurrentCameraId.equals(camera2CameraInfo.l().a())) {
                    return concurrentCameraId;
                }
            }
        }

        return null;
    }

    @Override
    public void d(int cameraState) {
        // Listeners are called only on a real change, and they see the old value because state is
        // assigned after the loop; passing the current value changes nothing.
        if (cameraState != state) {
            for (CameraCoordinator.ConcurrentCameraModeListener stateListener: stateListeners) {
                stateListener.onCameraOperatingModeUpdated(state, cameraState);
            }
        }
        // Leaving mode 2 for any other mode empties cameraInfos, so c() returns null until that
        // list is filled again.
        if (state == 2 && cameraState != 2) {
            cameraInfos.clear();
        }

        state = cameraState;
    }

    @Override
    public void e() {
        stateListeners.clear();
        concurrentCameraIds.clear();
        cameraInfos.clear();
        concurrentCameraSets.clear();
        state = 0;
    }
}
