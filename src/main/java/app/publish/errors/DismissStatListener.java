/*
 * Reports a close-click statistic when a dialog is dismissed. If player data is present,
 * VideoStatReporter builds parameters from it, the layout tag is added, and StatAgent sends them
 * under SpeedCloseClick. With null data, nothing is reported.
 */
package app.publish.errors;

import android.content.DialogInterface;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.feature.video.stat.VideoStatReporter;

import java.util.HashMap;

/**
 * 弹窗关闭时的统计监听器。
 * <p>
 * 用于在用户关闭界面时统计：
 * <ul>
 *     <li>播放器上下文信息</li>
 *     <li>当前展示布局标识</li>
 * </ul>
 */
public final class DismissStatListener implements DialogInterface.OnDismissListener {

    /** 播放器上下文数据（可能为 null） */
    public final PlayerCallBackData data;

    /** 布局唯一标识，用于区分不同弹窗布局 */
    public final String layout;

    /**
     * Either argument may be null: a null data skips reporting, and a null layout is put into the
     * parameter map as is.
     */
    public DismissStatListener(PlayerCallBackData data, String layout) {
        this.data = data;
        this.layout = layout;
    }

    /**
     * 关闭事件回调。
     * <p>负责收集统计信息并上报。</p>
     *
     * @param dialog 关闭事件源（不用于统计）
     */
    @Override
    public void onDismiss(DialogInterface dialog) {

        PlayerCallBackData validData = this.data;

        if (validData == null) {
            // 仅读取静态字段，不上报
            int useless = VideoStatReporter.ZERO_CODE;
        } else {
            // 构造统计参数
            HashMap<String, String> params = VideoStatReporter.buildPlayerParams(validData);
            params.put("layout", this.layout);

            // 上报统计
            StatAgent.onEvent(VideoStatKeys.SpeedCloseClick, params);
        }
    }
}
