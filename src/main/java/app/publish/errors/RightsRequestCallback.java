package app.publish.errors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.clouddrive.RequestCallback;

import app.logging2.AppLogger;
import app.logging2.Logger2;

/**
 * 多线程播放权益请求回调实现类。
 * <p>
 * 该类负责处理 {@link RequestCallback} 的两个回调：
 * <ul>
 *     <li>请求错误</li>
 *     <li>请求成功（解析权益剩余次数并更新 VideoMultiThreadPlayMgr 状态）</li>
 * </ul>
 * <p>
 * 注意：
 * <ol>
 *     <li>两个回调都会更新请求状态标识 rightsRequesting</li>
 *     <li>成功请求后负责写入「剩余试用次数」与「加载状态」</li>
 * </ol>
 * </p>
 */
public final class RightsRequestCallback extends RequestCallback {

    /**
     * Package-private, so only code in this package can create it.
     */
    RightsRequestCallback() {}

    /**
     * 请求错误回调。
     * <p>
     * 主要操作：
     * <ul>
     *     <li>标记权益请求已结束</li>
     *     <li>记录错误码与错误信息</li>
     * </ul>
     *
     * @param errorCode 错误码
     * @param errorMsg 错误消息
     */
    @Override
    protected void onError(int errorCode, String errorMsg) {
        // 标记权益请求结束
        VideoMultiThreadPlayMgr.setRightsRequesting(false);

        // 输出日志
        Logger2.Companion.log(
                AppLogger.INSTANCE,
                "VideoMultiThreadPlayMgr",
                "requestRights onError: errorId = [" + errorCode + "], errorMsg = [" + errorMsg + "]",
                null,
                4,
                null
        );
    }

    /**
     * 请求成功回调。
     * <p>
     * 主要流程：
     * <ol>
     *     <li>标记权益请求结束</li>
     *     <li>记录日志</li>
     *     <li>解析 JSON 响应</li>
     *     <li>提取 data.trial_remains，用于更新剩余试用次数</li>
     *     <li>标记 rights 已加载成功</li>
     * </ol>
     * </p>
     *
     * @param resp JSON 字符串响应内容
     */
    @Override
    protected void onSuccess(String resp) {
        // 标记权益请求完成
        VideoMultiThreadPlayMgr.setRightsRequesting(false);

        // 输出日志
        Logger2.Companion.log(
                AppLogger.INSTANCE,
                "VideoMultiThreadPlayMgr",
                "requestRights onResponse: resp = [" + resp + "]",
                null,
                4,
                null
        );

        // 解析 JSON 主对象
        JSONObject rootObj = JSON.parseObject(resp);
        // An empty or unparsable response body leaves the trial count and the loaded flag
        // untouched.
        if (rootObj == null) {
            return;
        }

        // 获取 data 子对象
        JSONObject dataObj = rootObj.getJSONObject("data");
        // A missing data object also leaves rights unloaded, so the requesting flag is cleared
        // without loaded ever being set.
        if (dataObj == null) {
            return;
        }

        // 读取剩余试用次数字段
        Integer remain = dataObj.getInteger("trial_remains");
        // trial_remains must be present; a value of 0 is still stored and still marks rights as
        // loaded.
        if (remain == null) {
            return;
        }

        // 保存剩余试用次数
        VideoMultiThreadPlayMgr.setTrialRemains(remain);

        // 标记权益已加载成功
        VideoMultiThreadPlayMgr.setRightsLoaded(true);
    }
}
