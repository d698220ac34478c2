/*
 * Process step that attaches the ScanSource it receives to a captured photo and clears the photo's
 * processing flag. It then applies the current screen orientation to the photo's rotation and to
 * the EXIF data of each page file. Finally it passes the source on and reports success.
 */
package com.alrivik.feature.study.main.ai;

import androidx.annotation.NonNull;

import app.capture.CaptureItem;
import app.capture.ScanSource;
import app.scan.vmodel.ScreenOrientationVModel;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.util.ExifOrientationUtil;

import org.jetbrains.annotations.NotNull;

class VqaProcessNode extends IProcessNode {

    final CaptureItem photo;
    final VQAMultiTakePicProcess process;

    VqaProcessNode(VQAMultiTakePicProcess pickMaterialProcess, String name, CaptureItem photo) {
        super(name);
        this.process = pickMaterialProcess;
        this.photo = photo;
    }

    @Override
    protected void processInner(@NonNull @NotNull NodeContext nodeContext, Object o, @NonNull @NotNull ResultCallback callback) {
        // The node input must be a ScanSource, or the cast throws.
        ScanSource source = (ScanSource) o;
        CaptureItem photo = this.photo;
        photo.setProcessing(false);
        photo.setFileImage(source);
        // apply the current screen orientation to the photo and its image files
        Integer orientation = VQAMultiTakePicProcess.getEnvironment(process).getViewModel(ScreenOrientationVModel.class).getOrientation().getValue();
        // With no orientation value, the rotation and the files are left unchanged, and the node
        // still reports success.
        if (orientation != null) {
            photo.setRotation(orientation);
            if (source.getPages() != null) {
                for (String path : source.getPages()) {
                    ExifOrientationUtil.fixExifOrientation(orientation, path);
                }
            }
        }
        // Always reports true and hands the same source to the next step.
        callback.onResult(true, nodeContext, source);
    }
}
