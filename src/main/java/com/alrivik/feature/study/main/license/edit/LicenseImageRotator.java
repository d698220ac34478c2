/*
 * Rotates a license page by a quarter turn. It updates the page's rotation value, re-renders the
 * affected images through rotateImage and stores the new cache keys as page paths, with
 * GenreDefaults.isNewFilterEnabled() deciding which paths survive.
 */
package com.alrivik.feature.study.main.license.edit;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import app.license.genre.GenreDefaults;
import app.util5.StringUtils2;
import app.support.BitmapLoader;

import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.brivanix.utils.ProImageUtils;

public class LicenseImageRotator {

    private static String rotateImage(String originPath, int rotateDegree) {
        Bitmap bitmap = BitmapLoader.loadBitmap(originPath, 4000L, false);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // The bitmap is rotated by the negated degree and then scaled by width/height and
        // height/width; for a 4000x3000 bitmap the factors are about 1.33 and 0.75.
        matrix.postRotate(-rotateDegree);
        float factor = (float) width / height;
        matrix.postScale(factor, (float) height / width);
        Bitmap targetBitmap = CameraBitmapUtils.createTransformedBitmap(
            bitmap,
            0, 0,
            width, height,
            matrix,
            false
        );
        return ProImageUtils.saveToCommonCache(targetBitmap).getKey();
    }

    public static void rotateCurrentPage(LicenseCardEditData.LicensePageInfo currentPageInfo) {
        // Subtracts 90 and folds the result into -360..-1 for ordinary inputs; for example 0
        // becomes -90, and -90 becomes -180.
        currentPageInfo.paperType = ((currentPageInfo.paperType - 90) % 360 + 360) % 360 - 360;
        if (GenreDefaults.isNewFilterEnabled()) {

            // The selected path is read before the loop below nulls every configured filter path,
            // including the selected one.
            String currentPath = currentPageInfo.getPath(currentPageInfo.selectedType);
            for (int editType : LicenseFilterConfig.getFilterIds()) {
                currentPageInfo.setPath(editType, null);
                currentPageInfo.setSecondaryPath(editType, null);
            }
            currentPageInfo.setPath(currentPageInfo.selectedType, rotateImage(currentPath, 90));
        } else {
            // Both paths are captured before clearPaths; the selected image is rotated separately
            // only when StringUtils2.equalsIgnoreCaseLength says it differs from the origin in
            // slot 1.
            String currentOriginPath = currentPageInfo.getPath(1);
            String currentPath = currentPageInfo.getPath(currentPageInfo.selectedType);

            currentPageInfo.clearPaths();

            currentPageInfo.setPath(1, rotateImage(currentOriginPath, 90));
            if (!StringUtils2.equalsIgnoreCaseLength(currentOriginPath, currentPath)) {
                String newPath = rotateImage(currentPath, 90);
                currentPageInfo.setPath(currentPageInfo.selectedType, newPath);
            }
        }
    }
}
