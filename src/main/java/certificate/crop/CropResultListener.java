/*
 * Callbacks a crop caller receives for results, crop updates, busy state and new bounds.
 */
package certificate.crop;

public interface CropResultListener {

    void onCropResult(boolean ok, float[] auxRect);

    void onCropUpdated(boolean isAuto, float[] adjustedArray, boolean changedOrg, float[] auxRect);

    void onBusyChanged(boolean isBusy);

    void onBoundsChanged(float[] bounds);
}
