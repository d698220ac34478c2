/*
 * Computes the normalized crop for the certificate photo and maps the face landmarks into it. It
 * derives a crop from the size spec and shrinks it when the face box extends beyond it. It then
 * pulls the crop back inside the image, and replaces the result with a target-based crop when a
 * target rect is set. The final crop is stored as pose data, the landmarks are turned into pixel
 * points inside the cropped rect and stored as the face rect, and the certificate parameters are
 * emitted once.
 */
package app.certificate.online;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.alrivik.feature.study.main.certificate.model.SizeInfo;

import java.util.ArrayList;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class FaceAlignSubscriber implements ObservableOnSubscribe {

    public final CertOnlineTask task;

    public FaceAlignSubscriber(CertOnlineTask task) {
        this.task = task;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        CertOnlineTask task = this.task;
        SizeInfo info = task.certificateParams.getPhotoSize().getSizeInfo();
        // Source spec: pixel width, pixel height, face width ratio and face vertical centre from
        // the size info.
        float[] srcParams = {info.getPxWidth(), info.getPxHeight(), info.getFaceWRatio(), info.getFaceYCenter()};
        Bitmap bitmap = task.certificateParams.getOriginalBitmap();
        // With crop flag 1 the standard spec equals the source spec. Otherwise a fixed 1024 by
        // 1600 spec with 0.45 and 0.45 is used.
        float[] standardParams = info.getCropFlag() == 1
                ? new float[]{info.getPxWidth(), info.getPxHeight(), info.getFaceWRatio(), info.getFaceYCenter()}
                : new float[]{1024.0F, 1600.0F, 0.45F, 0.45F};
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        float[] faceBox = task.certificateParams.getActiveLandmarkArray();
        // The crop holds left, top, right and bottom as fractions of the image, as the margin
        // maths below treats it.
        float[] crop = CertificateCropUtils.computeCropTransform(srcParams, standardParams);
        // adjust the crop to the detected face box
        if (faceBox[0] != 0.0F || faceBox[1] != 0.0F || faceBox[3] != 0.0F) {
            float[] margins = new float[5];
            float fWidth = width;
            float fHeight = height;
            // The margins are pixel distances from each image edge to the crop: left, top, right
            // and bottom. Entry 4 is the crop's pixel aspect, width over height.
            margins[0] = crop[0] * fWidth;
            margins[1] = crop[1] * fHeight;
            margins[2] = (1.0F - crop[2]) * fWidth;
            margins[3] = (1.0F - crop[3]) * fHeight;
            margins[4] = (crop[2] - crop[0]) * fWidth / ((crop[3] - crop[1]) * fHeight);
            float[] diff = new float[4];
            // Each diff is a face-box entry minus the matching margin. A positive value is what
            // drives the shrink below.
            diff[0] = faceBox[0] - margins[0];
            diff[1] = faceBox[1] - margins[1];
            diff[2] = faceBox[2] - margins[2];
            diff[3] = faceBox[3] - margins[3];
            float shrinkX = Math.max(diff[0], diff[2]);
            float aspect = margins[4];
            // Shrinking each side by shrinkX and the height by 2*shrinkY with shrinkY =
            // shrinkX/aspect keeps the crop's aspect. For example, with aspect 0.64, shrinkX 32
            // gives shrinkY 50.
            float shrinkY = shrinkX / aspect;
            if (shrinkX > 0.0F) {
                float halfBottom = diff[3] / 2.0F;
                // The vertical cut must be at least half the bottom diff. With diff[3]=120,
                // halfBottom 60 exceeds 50, so shrinkY becomes 60 and shrinkX becomes 38.4.
                if (shrinkY < halfBottom) {
                    shrinkX = halfBottom * aspect;
                    shrinkY = halfBottom;
                }
                float[] shrunk = new float[4];
                float dx = shrinkX / fWidth;
                shrunk[0] = crop[0] + dx;
                shrunk[1] = crop[1];
                shrunk[2] = crop[2] - dx;
                // The top stays fixed, and the whole height reduction is taken from the bottom
                // edge.
                shrunk[3] = crop[3] - shrinkY * 2.0F / fHeight;
                crop = shrunk;
            } else {
                float bottomDiff = diff[3];
                // When no side diff is positive, only a positive bottom diff shrinks the crop. The
                // bottom moves up by the full bottom diff and each side moves in by aspect times
                // half of it.
                if (!(bottomDiff <= 0.0F)) {
                    float halfBottom = bottomDiff / 2.0F;
                    float[] shrunk = new float[4];
                    float dx = aspect * halfBottom / fWidth;
                    shrunk[0] = crop[0] + dx;
                    shrunk[1] = crop[1];
                    shrunk[2] = crop[2] - dx;
                    shrunk[3] = crop[3] - halfBottom * 2.0F / fHeight;
                    crop = shrunk;
                }
            }
        }
        // keep the crop inside the image
        float left = crop[0];
        // Both sides move inward by the larger of |left| and |right-1|. For example, left -0.1 and
        // right 1.0 become 0 and 0.9. The bottom is then recomputed from the new width divided by
        // height/width.
        if (left < 0.0 || crop[2] > 1.0) {
            double shift = Math.max(Math.abs(left), Math.abs(crop[2] - 1.0));
            crop[0] = (float) (crop[0] + shift);
            crop[2] = (float) (crop[2] - shift);
            crop[3] = crop[1] + (crop[2] - crop[0]) / ((float) height / width);
        }
        float top = crop[1];
        // The same clamp is applied vertically, and the right edge is recomputed from the new
        // height times height/width.
        if (top < 0.0 || crop[3] > 1.0) {
            double shift = Math.max(Math.abs(top), Math.abs(crop[3] - 1.0));
            crop[1] = (float) (crop[1] + shift);
            crop[3] = (float) (crop[3] - shift);
            crop[2] = crop[0] + (crop[3] - crop[1]) * ((float) height / width);
        }
        // When a target crop rect exists, the whole computed crop is replaced by adjustCropRect.
        // That call uses the pixel size together with entries 2 and 3 of the target rect.
        if (task.certificateParams.getTargetCropRect() != null) {
            float[] targetParams = {info.getPxWidth(), info.getPxHeight(), task.certificateParams.getTargetCropRect()[2],
                    task.certificateParams.getTargetCropRect()[3]};
            crop = CertificateCropUtils.adjustCropRect(bitmap.getHeight(), bitmap.getWidth(),
                    task.certificateParams.getActiveLandmarkArray(), targetParams, task.certificateParams.getStandardCropRect());
        }
        task.certificateParams.setPoseData(crop);
        ArrayList<ArrayList<Float>> landmarks = task.certificateParams.getLandmarkXY();
        // landmark positions relative to the crop
        ArrayList<ArrayList<Float>> normalized = new ArrayList<>(106);
        // List 0 holds x values and list 1 holds y values, and the count comes from the x list.
        // For example, with crop left 0.2 and right 0.8, x 0.5 maps to 0.3/0.6 = 0.5.
        if (!landmarks.isEmpty()) {
            int count = landmarks.get(0).size();
            float cropWidth = crop[2] - crop[0];
            float cropHeight = crop[3] - crop[1];
            for (int i = 0; i < count; i++) {
                float x = landmarks.get(0).get(i).floatValue();
                float y = landmarks.get(1).get(i).floatValue();
                float dx = x - crop[0];
                float dy = y - crop[1];
                ArrayList<Float> point = new ArrayList<>(2);
                point.add(Float.valueOf(dx / cropWidth));
                point.add(Float.valueOf(dy / cropHeight));
                normalized.add(point);
            }
        }
        // The crop is converted to a pixel rect on the original bitmap, and the normalized points
        // are scaled by its size.
        Rect rect = BitmapUtils.cropRect(task.certificateParams.getOriginalBitmap(), crop);
        float[] points = new float[normalized.size() * 2];
        for (int i = 0; i < normalized.size(); i++) {
            // The points are stored as flat x,y pairs. For example, 0.5 in a 600-pixel-wide rect
            // becomes 300.
            int index = i * 2;
            points[index] = normalized.get(i).get(0) * rect.width();
            points[index + 1] = normalized.get(i).get(1) * rect.height();
        }
        task.certificateParams.setFaceRect(points);
        // Emits exactly one value and then completes.
        emitter.onNext(task.certificateParams);
        emitter.onComplete();
    }
}
