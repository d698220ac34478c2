/*
 * Computes the crop box for the chosen photo size from the original bitmap and active landmarks,
 * and stores it as pose data. It then expresses each landmark as a fraction of that box and scales
 * the fractions by the size of the rect BitmapUtils.cropRect gives for the same box. The resulting
 * pixel coordinates go to setFaceRect, and the params model is emitted once.
 */
package app.certificate.online;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.alrivik.feature.study.main.certificate.model.SizeInfo;

import java.util.ArrayList;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final
class FaceKeypointEmitter
        implements ObservableOnSubscribe {

    public final CertificateMattingTask task;

    public FaceKeypointEmitter(CertificateMattingTask task) {
        this.task = task;
    }

    @Override
    public final void subscribe(ObservableEmitter e) {
        CertificateMattingTask task = this.task;
        SizeInfo sizeInfo = task.certificateParams.getPhotoSize().getSizeInfo();
        // Spec for the chosen size, in order: pixel width, pixel height, face width ratio and face
        // vertical center.
        float[] specInfo = new float[4];
        specInfo[0] = (float) sizeInfo.getPxWidth();
        specInfo[1] = (float) sizeInfo.getPxHeight();
        specInfo[2] = sizeInfo.getFaceWRatio();
        specInfo[3] = sizeInfo.getFaceYCenter();

        float[] cropCoords = null;
        Bitmap bmp = task.certificateParams.getOriginalBitmap();
        // With crop flag 1 the crop spec repeats the size's own four values; any other flag uses
        // 100, 150, 0.45 and 0.45.
        if (sizeInfo.getCropFlag() == 1) {
            cropCoords = new float[4];
            cropCoords[0] = (float) sizeInfo.getPxWidth();
            cropCoords[1] = (float) sizeInfo.getPxHeight();
            cropCoords[2] = sizeInfo.getFaceWRatio();
            cropCoords[3] = sizeInfo.getFaceYCenter();
        } else {
            // Default crop spec when the size does not request its own
            cropCoords = new float[4];
            cropCoords[0] = 100.0f;
            cropCoords[1] = 150.0f;
            cropCoords[2] = 0.45f;
            cropCoords[3] = 0.45f;
        }
        // Height is passed before width. The first four result values are read below as the crop
        // box's left, top, right and bottom.
        float[] poseResult = CertificateCropUtil.computeCropArea(bmp.getHeight(), bmp.getWidth(),
                task.certificateParams.getActiveLandmarkArray(), specInfo, cropCoords);
        task.certificateParams.setPoseData(poseResult);
        ArrayList<ArrayList<Float>> landmarks = task.certificateParams.getLandmarkXY();
        ArrayList<ArrayList<Float>> normalized = new ArrayList<ArrayList<Float>>(106);
        // Normalize landmark coordinates relative to the crop box
        if (!landmarks.isEmpty()) {
            ArrayList<Float> xCoords = landmarks.get(0);
            int count = xCoords.size();
            float rectLeft = poseResult[0];
            float rectTop = poseResult[1];
            float rectRight = poseResult[2];
            float rectBottom = poseResult[3];
            float rectWidth = rectRight - rectLeft;
            float rectHeight = rectBottom - rectTop;
            int idx = 0;
            while (idx < count) {
                float x = landmarks.get(0).get(idx).floatValue();
                float y = landmarks.get(1).get(idx).floatValue();
                float dx = x - poseResult[0];
                float dy = y - poseResult[1];
                // Example: box (100, 200, 500, 700) is 400 by 500, so a landmark at (300, 450)
                // becomes (0.5, 0.5).
                dx /= rectWidth;
                dy /= rectHeight;
                ArrayList<Float> point = new ArrayList<Float>(2);
                point.add(dx);
                point.add(dy);
                normalized.add(point);
                ++idx;
            }
        }
        Bitmap originalCopy = task.certificateParams.getOriginalBitmap();
        Rect cropRegion = BitmapUtils.cropRect(originalCopy, poseResult);
        int pointCount = normalized.size();
        float[] pixelCoords = new float[pointCount * 2];
        for (int i = 0; i < pointCount; ++i) {
            int idx = i * 2;
            float nx = normalized.get(i).get(0).floatValue();
            // Each fraction is scaled by the cropped rect's size, so with a 400 by 500 rect the
            // point above becomes (200, 250); the array alternates x and y.
            pixelCoords[idx] = nx * (float) cropRegion.width();
            float ny = normalized.get(i).get(1).floatValue();
            pixelCoords[idx + 1] = ny * (float) cropRegion.height();
        }
        task.certificateParams.setFaceRect(pixelCoords);
        e.onNext(task.certificateParams);
        e.onComplete();
    }
}
