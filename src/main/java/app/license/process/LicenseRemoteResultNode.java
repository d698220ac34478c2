/*
 * Handles the remote filter response. It checks for a result, decodes the returned image, crops it
 * to the page's scale ratio and saves it to the private cache as the preview. It also stores the
 * returned crop quad as transform, or the unit square when none comes back, and maps it to the
 * original-image corners that LicensePostProcessNode later reads.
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
import app.scan.detect.DetectUtils;

/**
 * 本地扫描结果的滤镜远程请求返回结果
 */
public class LicenseRemoteResultNode extends IProcessNode {

    public LicenseRemoteResultNode() {
        super("license_rm_rlt");
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object input, @NonNull ResultCallback callback) {
        PaperInfo paperInfo = (PaperInfo) input;

        // 结果处理
        if (TextUtils.isEmpty(paperInfo.getSecondaryPath())) {
            setErrorMessage("request result error, result cache id and result url is empty");
            callback.onResult(false, context, null);
        } else {
            String path;
            // An empty title selects the primary path and sets detect_result to 0; otherwise the
            // subtitle path is used and detect_result is 1.
            if (TextUtils.isEmpty(paperInfo.getTitle())) {
                mStatInfo.put("detect_result", "0");
                path = paperInfo.getPrimaryPath();
            } else {
                mStatInfo.put("detect_result", "1");
                path = paperInfo.getSubtitle();
            }
            String bitmapPath = CacheItem.resolvePath(path);
            LicenseCardEditData.LicensePageInfo pageInfo = (LicenseCardEditData.LicensePageInfo) context.global;
            float scale = pageInfo.scale;
            Bitmap rawPreview = ProImageUtils.decodeScaled(bitmapPath, -1L);
            // pageInfo.scale comes from the input data in LicensePreProcessNode.
            rawPreview = ProImageUtils.cropToRatio(rawPreview, scale);
            // 保存为缓存id
            CacheItem.SmartImageCache previewBitmap = ProImageUtils.saveToPrivateCache(rawPreview);

            pageInfo.selectedType = 1;

            float[] transform = DetectUtils.parseCropQuad(paperInfo.getExtraJson());
            if (transform == null) {
                ULog.i("LicenseRemoteResultNode", "no detect result return");
                // The fallback is the unit square (0,0),(1,0),(1,1),(0,1).
                transform = new float[]{0, 0, 1, 0, 1, 1, 0, 1};
            }

            pageInfo.transform = transform;
            pageInfo.corners = LicenseImageUtils.mapDetectPointsToOrigin(transform, pageInfo.detectResult.rotation,
                    pageInfo.bounds, new int[]{pageInfo.detectResult.width, pageInfo.detectResult.height});
            pageInfo.edgePoints =  pageInfo.corners;

            // The output is the cache item, which is the input type the local filter nodes expect.
            callback.onResult(true, context, previewBitmap);
        }
    }
}
