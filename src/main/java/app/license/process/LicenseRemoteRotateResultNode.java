/*
 * Handles the remote filter response when automatic rotation was requested. It decodes the
 * returned image into a preview, turns it 90 degrees when the page was marked processed, crops it
 * to the page scale and caches it. It then sets the default genre as the selected type, stores the
 * crop quad and its mapped corners, derives paperType from the returned rotate_angle, and records
 * the returned paths in slot 0.
 */
package app.license.process;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.license.edit.LicenseCardEditData;
import com.alrivik.feature.study.main.license.edit.LicenseImageUtils;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.utils.ProImageUtils;

import app.capture.PaperInfo;
import app.image2.ImageUtils2;
import app.license.genre.GenreDefaults;
import app.scan.detect.DetectUtils;

import java.util.HashMap;

/**
 * 本地扫描结果的滤镜远程请求返回结果:带有自动旋转
 */
public class LicenseRemoteRotateResultNode extends IProcessNode {

    public LicenseRemoteRotateResultNode() {
        super("license_rm_rlt");
    }

    /**
     * An empty title picks the primary path and sets detect_result to 0; otherwise the subtitle is
     * used with detect_result 1. The canRotate flag lets callers skip the 90-degree turn.
     */
    public static CacheItem.SmartImageCache decodeResultBitmap(@NonNull NodeContext<LicenseCardEditData.LicensePageInfo> context, PaperInfo paperInfo, HashMap<String, String> statInfo, boolean canRotate) {
        final String imageKey;
        if (TextUtils.isEmpty(paperInfo.getTitle())) {
            statInfo.put("detect_result", "0");
            imageKey = CacheItem.resolvePath(paperInfo.getPrimaryPath());
        } else {
            statInfo.put("detect_result", "1");
            imageKey = CacheItem.resolvePath(paperInfo.getSubtitle());
        }
        Bitmap rawPreview = ProImageUtils.decodeScaled(imageKey, -1L);
        // processed comes from the input's selected flag, which LicensePreProcessNode sets.
        if (context.global.processed && canRotate) {
            rawPreview = ImageUtils2.rotateBitmap(rawPreview, 90);
        }
        float scale = context.global.scale;
        return ProImageUtils.saveToPrivateCache(ProImageUtils.cropToRatio(rawPreview, scale));
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object input, @NonNull ResultCallback callback) {
        PaperInfo paperInfo = (PaperInfo) input;

        // 结果处理
        if (TextUtils.isEmpty(paperInfo.getSecondaryPath())) {
            setErrorMessage("request result error, result cache id and result url is empty");
            callback.onResult(false, context, null);
            return;
        }

        CacheItem.SmartImageCache previewBitmap = decodeResultBitmap(context, paperInfo, mStatInfo, true);

        LicenseCardEditData.LicensePageInfo pageInfo = (LicenseCardEditData.LicensePageInfo) context.global;
        pageInfo.selectedType = GenreDefaults.getDefaultGenreId();

        float[] transform = DetectUtils.parseCropQuad(paperInfo.getExtraJson());
        // Without a parsed quad the unit square is used, as in LicenseRemoteResultNode.
        if (transform == null) {
            ULog.i("LicenseRemoteResultNode", "no detect result return");
            transform = new float[]{0, 0, 1, 0, 1, 1, 0, 1};
        }

        // 返回的rotate_angle表示自动旋转角度
        if (paperInfo.getExtraJson() != null) {
            // paperType combines the server angle with the local turn, so rotate_angle 180 on a
            // processed page gives 270. The sum is not reduced modulo 360, so 270 gives 360.
            int angle = paperInfo.getExtraJson().optInt("rotate_angle", 0);
            pageInfo.paperType = angle;
            if (pageInfo.processed) {
                // 叠加本地旋转的90度
                pageInfo.paperType = angle + 90;
            }
        }

        pageInfo.transform = transform;
        pageInfo.corners = LicenseImageUtils.mapDetectPointsToOrigin(transform, pageInfo.detectResult.rotation,
                pageInfo.bounds, new int[]{pageInfo.detectResult.width, pageInfo.detectResult.height});
        pageInfo.edgePoints =  pageInfo.corners;

        // Slot 0 keeps the raw returned paths, not passed through CacheItem.resolvePath as the
        // preview key was.
        pageInfo.setSecondaryPath(0, paperInfo.getSecondaryPath());
        pageInfo.setPath(0, paperInfo.getPrimaryPath());

        callback.onResult(true, context, previewBitmap);
    }
}
