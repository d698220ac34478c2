/*
 * Post-processing node that runs the common processor over the decoded bitmap with the page's
 * filter type. It then maps the detected quad back to original-image coordinates and stores it in
 * corners and edgePoints. When a correction result with 12 corner values exists, its corners
 * become warpMatrix and its edge points replace corners and edgePoints. The same holder is passed
 * on.
 */
package app.license.process;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.license.edit.LicenseCardEditData;
import com.alrivik.feature.study.main.license.edit.LicenseImageUtils;

import app.capture.BitmapHolder;
import app.license.common.LicenseCommonProcessor;

/**
 * 生成结果后的后处理
 */
public class LicensePostProcessNode extends IProcessNode {

    private final LicenseCommonProcessor commonProcessor;

    public LicensePostProcessNode() {
        super("license_post_process");
        commonProcessor = new LicenseCommonProcessor("license_common_process");
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object input, @NonNull ResultCallback callback) {
        BitmapHolder holder = (BitmapHolder) input;

        LicenseCardEditData.LicensePageInfo pageInfo = (LicenseCardEditData.LicensePageInfo) context.global;
        Bitmap bitmap = holder.getBitmap();
        int filterType = pageInfo.filterType;
        commonProcessor.processBitmap(null, bitmap, filterType);

        // This needs detectResult and bounds already set by LicensePreProcessNode, and transform
        // set by a remote result node.
        pageInfo.corners = LicenseImageUtils.mapDetectPointsToOrigin(pageInfo.transform, pageInfo.detectResult.rotation,
                pageInfo.bounds, new int[]{pageInfo.detectResult.width, pageInfo.detectResult.height});
        pageInfo.edgePoints =  pageInfo.corners;
        // 有纠偏结果时改用纠偏结果的点位
        if (pageInfo.getCorrectionResult() != null && pageInfo.getCorrectionResult().getCorners() != null && pageInfo.getCorrectionResult().getCorners().length == 12) {
            // Only a corner array of exactly 12 values takes this path; any other length keeps the
            // points mapped from transform.
            pageInfo.warpMatrix = LicenseImageUtils.mapDetectPointsToOrigin(pageInfo.getCorrectionResult().getCorners(), pageInfo.detectResult.rotation,
                    pageInfo.bounds, new int[]{pageInfo.detectResult.width, pageInfo.detectResult.height});
            pageInfo.corners = LicenseImageUtils.mapDetectPointsToOrigin(pageInfo.getCorrectionResult().getEdgePoints(), pageInfo.detectResult.rotation,
                    pageInfo.bounds, new int[]{pageInfo.detectResult.width, pageInfo.detectResult.height});
            pageInfo.edgePoints =  pageInfo.corners;
        }
        callback.onResult(true, context, holder);
    }
}
