package app.publish.errors;

import android.view.View;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.feature.video.stat.VideoStatReporter;

import java.util.HashMap;

/**
 * 多线程播放按钮点击统计拦截器。
 * <p>
 * 该类实现 {@link View.OnClickListener}，用于转发原始点击事件并附加统计逻辑：
 * <ul>
 *     <li>先触发原本的点击回调</li>
 *     <li>点击时上报统计事件</li>
 *     <li>上报免费次数、布局、播放器上下文等信息</li>
 * </ul>
 * </p>
 */
public final class ClickStatListener implements View.OnClickListener {

    /** 原始点击回调对象 */
    public final View.OnClickListener clickListener;

    /** 播放器统计相关的上下文数据 */
    public final PlayerCallBackData data;

    /** 当前布局标签，用于统计区分 */
    public final String layout;

    /**
     * 构造函数
     *
     * @param clickListener 原始点击事件，用于点击后转发
     * @param data 播放器相关统计数据
     * @param layout 当前使用的布局标签（区分统计维度）
     */
    public ClickStatListener(
            View.OnClickListener clickListener,
            PlayerCallBackData data,
            String layout
    ) {
        // None of the fields is null-checked here; a null clickListener throws on the first click.
        this.clickListener = clickListener;
        this.data = data;
        this.layout = layout;
    }

    /**
     * 点击事件回调。
     * <p>
     * 执行流程：
     * <ol>
     *     <li>先调用 clickListener.onClick() 保证原功能不被破坏</li>
     *     <li>获取多线程播放是否还有剩余免费次数</li>
     *     <li>构建统计参数并附加布局、是否免费等数据</li>
     *     <li>通过 StatAgent 上报点击事件</li>
     * </ol>
     * </p>
     */
    @Override
    public void onClick(View v) {

        // 调用原始点击逻辑
        clickListener.onClick(v);

        // 判断是否仍有免费次数
        boolean isFreeLeft = VideoMultiThreadPlayMgr.INSTANCE.hasRemainingTrial();

        // A null data object skips the report, but the wrapped click has already run by this
        // point.
        PlayerCallBackData callBackData = this.data;

        // Without player data nothing is reported; the ZERO_CODE read has no effect.
        if (callBackData == null) {
            // 仅读取静态字段，不上报
            int zeroCode = VideoStatReporter.ZERO_CODE;
        } else {
            // 构建统计参数
            HashMap<String, String> params =
                    VideoStatReporter.buildPlayerParams(callBackData);

            // layout goes into the map as given, even when it is null.
            params.put("layout", layout);
            // The free flag is "1" while trial uses remain and "0" otherwise, read after the
            // wrapped click has run.
            params.put("free", isFreeLeft ? "1" : "0");

            // 上报统计事件
            StatAgent.onEvent(VideoStatKeys.SpeedOpenClick, params);
        }
    }
}
