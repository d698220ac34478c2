package app.publish.errors;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.feature.video.multithread.VideoMultiThreadPlayCmsData;

import java.io.File;
import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * 提供视频多线程播放配置信息。
 * <p>
 * 该类的主要功能包括：
 * <ul>
 *     <li>从 CMS 获取多线程播放配置；</li>
 *     <li>如果配置不存在，返回默认配置；</li>
 *     <li>拼接本地图片路径，确保 UI 可使用正确的图片资源。</li>
 * </ul>
 */
public final class MultiThreadConfigSupplier implements Function0<VideoMultiThreadPlayCmsData> {

    /**
     * 提供 VideoMultiThreadPlayCmsData 配置信息。
     * <p>
     * 执行流程：
     * <ol>
     *     <li>调用 CMS SDK 获取多线程配置的多数据对象；</li>
     *     <li>如果不存在配置，返回默认对象；</li>
     *     <li>如果存在配置，对数据项进行非空校验；</li>
     *     <li>拼接图片本地保存路径，确保 UI 使用正确路径；</li>
     *     <li>如果数据列表为空，返回默认对象。</li>
     * </ol>
     * </p>
     *
     * @return VideoMultiThreadPlayCmsData 多线程播放配置对象，不为空
     */
    @Override
    public final VideoMultiThreadPlayCmsData invoke() {

        // 获取 CMS 多数据配置对象
        CMSMultiData<VideoMultiThreadPlayCmsData> data =
                CMSService.getInstance().getMultiDataConfig(
                        "cms_video_multi_thread_play_config",
                        VideoMultiThreadPlayCmsData.class
                );

        // 处理无数据场景
        if (data == null) {
            // Every fallback returns a new default object, so callers may modify the result
            // freely.
            VideoMultiThreadPlayCmsData defaultData = new VideoMultiThreadPlayCmsData();
            return defaultData;
        }

        // 获取 CMS 内部数据列表
        List<VideoMultiThreadPlayCmsData> items = data.getBizDataList();

        // A null list and an empty list both end in the default object.
        if (items == null) {
            VideoMultiThreadPlayCmsData defaultData = new VideoMultiThreadPlayCmsData();
            return defaultData;
        }

        // 选取列表中的第一项作为使用对象
        VideoMultiThreadPlayCmsData target = items.isEmpty() ? null : items.get(0);

        // 数据不存在，返回默认对象
        if (target == null) {
            // Only the first list item is used; any further items are ignored.
            VideoMultiThreadPlayCmsData defaultData = new VideoMultiThreadPlayCmsData();
            return defaultData;
        }

        // 拼接图片完整路径
        String base = data.getTorleNiaSavePath() + File.separator;
        // This mutates the CMS-owned item in place, so each call prefixes the save path again onto
        // the already prefixed value.
        target.setGuideDialogImage(base + target.getGuideDialogImage());
        // Same join as the line above, with the path read again instead of reusing base.
        target.setGuideDialogHeaderImage(data.getTorleNiaSavePath() + File.separator + target.getGuideDialogHeaderImage());


        // Only this branch returns an object with both image paths joined to the save path.
        return target;
    }
}
