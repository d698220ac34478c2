/*
 * Builds the PaperInfo request for the remote filter service from a cached image and a set of
 * request options. The node itself always asks for automatic rotation and cropping, using the
 * default genre's filter config. The static builder sets the image paths, the rectify flag, the
 * crop and rotation parameters, the list of supported genres and the genre. It also records the
 * crop and rotation choices in the context's stat info.
 */
package app.license.process;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.CyleRioInfo;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.license.edit.LicenseCardEditData;
import com.alrivik.feature.study.main.license.edit.LicenseFilterConfig;
import com.alrivik.brivanix.cache.CacheItem;

import app.camera.factory.AutoCropMonitor;
import app.capture.PaperInfo;
import app.license.genre.GenreDefaults;
import app.scan.detect.ScanFlowHelper;

import java.util.ArrayList;
import java.util.Set;

/**
 * 滤镜远程请求
 */
public class LicenseRemoteFilterNode extends IProcessNode {

    /**
     * Automatic rotation and cropping are on by default; rotateAngle and cropQuad matter only when
     * the matching automatic flag is off.
     */
    public static class RemoteRequestOptions {
        public boolean autoRotate = true;
        public int rotateAngle = 0;
        public boolean autoCrop = true;
        public float[] cropQuad = null;
    }

    public LicenseRemoteFilterNode() {
        super("license_remote");
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object input, @NonNull ResultCallback callback) {
        CacheItem.SmartImageCache resultItem = (CacheItem.SmartImageCache) input;
        RemoteRequestOptions options = new RemoteRequestOptions();
        options.autoRotate = true;
        options.autoCrop = true;
        // No original path is passed, so the request's secondary path is null.
        PaperInfo paperInfo = buildRemoteRequest(resultItem.getKey(), null, context, this,
                LicenseFilterConfig.getFilterConfig(GenreDefaults.getDefaultGenreId()), options);
        callback.onResult(true, context, paperInfo);
    }

    public static PaperInfo buildRemoteRequest(String imagePath, String originalPath,
                                               NodeContext<LicenseCardEditData.LicensePageInfo> context,
                                               @NonNull IProcessNode node,
                                               CyleRioInfo editInfo, RemoteRequestOptions options) {
        PaperInfo paperInfo = new PaperInfo();
        paperInfo.setPrimaryPath(imagePath);
        paperInfo.setSecondaryPath(originalPath);
        paperInfo.setLabel("filter");
        paperInfo.putParam("rectify", "True");
        context.statInfo.put(node.getNodeName(), "crop_setting", AutoCropMonitor.instance.isEnabled() ? "1" : "0");
        // 纠偏信息
        if (options.autoCrop || options.cropQuad == null) {
            paperInfo.putParam("auto_crop", "true");
            context.statInfo.put(node.getNodeName(), "remote_crop", "1");
        } else {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < options.cropQuad.length; i++) {
                builder.append(options.cropQuad[i]);
                if (i != options.cropQuad.length - 1) {
                    builder.append(",");
                }
            }
            paperInfo.putParam("crop_quad", builder.toString());
        }
        // Without auto rotation, the fixed rotateAngle is sent as a decimal string such as 90.
        if (options.autoRotate) {
            paperInfo.putObjectExtra("auto_rotate", true);
            paperInfo.putParam("auto_rotate", "true");
            context.statInfo.put(node.getNodeName(), "auto_rotate", "1");
        } else {
            paperInfo.putParam("rotate_angle", String.valueOf(options.rotateAngle));
        }

        // 请求参数：支持的genre
        ArrayList<CyleRioInfo> supportGenreList = null;
        // Filter ids without a config are skipped, and with no ids at all the list stays null
        // before it is joined.
        Set<Integer> filters = LicenseFilterConfig.getFilterIds();
        if (filters != null && !filters.isEmpty()) {
            supportGenreList = new ArrayList<>();
            for (Integer filter : filters) {
                CyleRioInfo item = LicenseFilterConfig.getFilterConfig(filter);
                if (item != null) {
                    supportGenreList.add(item);
                }
            }
        }
        paperInfo.putParam("supported_genre", ScanFlowHelper.joinGenreIds(supportGenreList));

        // 请求参数：genre
        if (editInfo != null) {
            editInfo.getGenre();
        }
        // editInfo is dereferenced here whatever the check above found, so callers have to pass a
        // non-null config. Its genre is sent as both a parameter and a tag.
        paperInfo.putParam("genre", editInfo.getGenre());
        paperInfo.putTag("genre", editInfo.getGenre());
        // 业务
        paperInfo.putParam("business", "certificate");
        return paperInfo;
    }
}
