package app.camera5;

import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * Selector of the vendor camera path: a keeps the camera infos that come from it (a3_2).
 */
public final class g3_2 {
    public static final CameraSelector a = new CameraSelector(-1) {
        @Override
        public List<CameraInfo> filter(List<CameraInfo> cameraInfos) {
            List<CameraInfo> result = new ArrayList<>();
            if (cameraInfos != null) {
                for (CameraInfo info : cameraInfos) {
                    if (info instanceof a3_2) {
                        result.add(info);
                    }
                }
            }
            return result;
        }
    };

    private g3_2() {
    }
}
