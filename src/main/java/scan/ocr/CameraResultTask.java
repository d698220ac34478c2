/*
 * BaseScanOcrTask for camera results that adds no behavior of its own. Its constructor forwards
 * all six arguments unchanged to the base constructor, and each of them may be null.
 */
package scan.ocr;

import app.scan.ResultEditMarker;
import app.scan.crop.CropParams;
import com.alrivik.feature.study.main.camera.CameraSettings;
import com.alrivik.feature.study.main.resultpage.ResultEventListener;

import org.jetbrains.annotations.Nullable;

public final class CameraResultTask extends BaseScanOcrTask {
    public CameraResultTask(@Nullable CameraSettings cameraSettings, @Nullable ResultEventListener resultPage, @Nullable String taskParamsStr, @Nullable ResultEditMarker processType, @Nullable String addtionDataStr, @Nullable CropParams entity) {
        super(cameraSettings, resultPage, taskParamsStr, processType, addtionDataStr, entity);
    }
}
