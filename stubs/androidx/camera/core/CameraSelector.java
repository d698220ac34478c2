// Stand-in for CameraX (androidx.camera; not served to this build): chooses cameras by lens facing (b front, c back);
// filter/b keep the infos with that facing.
package androidx.camera.core;

import java.util.ArrayList;
import java.util.List;

public class CameraSelector {
    public static final int LENS_FACING_FRONT = 0;
    public static final int LENS_FACING_BACK = 1;
    public static final CameraSelector b = new CameraSelector(LENS_FACING_FRONT);
    public static final CameraSelector c = new CameraSelector(LENS_FACING_BACK);

    private final int lensFacing;

    public CameraSelector(int lensFacing) {
        this.lensFacing = lensFacing;
    }

    public List<CameraInfo> filter(List<CameraInfo> cameraInfos) {
        List<CameraInfo> result = new ArrayList<>();
        if (cameraInfos != null) {
            for (CameraInfo info : cameraInfos) {
                if (info.d() == lensFacing) {
                    result.add(info);
                }
            }
        }
        return result;
    }

    public List<CameraInfo> b(List<CameraInfo> cameraInfos) {
        return filter(cameraInfos);
    }
}
