package upgrade.check;

import com.uc.upgrade.pb.UpgradeProtocol;

/**
 * UpgradeHttpClient reports codes 101 and 102 before sending, and codes 200 to 204 after the
 * request is enqueued.
 */
public interface UpgradeRequestListener {
    /**
     * 回调检查更新请求的结果信息
     * @param request SDK传入的request数据模型
     * @param upgret  SDK返回的检查更新的结果信息
     */
    void onUpgradeResult(UpgradeRequest request, UpgradeProtocol.UpgRet upgret);

    /**
     * 回调检查更新失败信息，如果有失败信息，则表示SDK检查更新失败，不会再调用 onUpgradeResult 接口返回信息.
     * @param request SDK传入的request数据模型
     * @param errorCode  错误码
     * @param errorMsg   错误消息，跟错误码对应的消息
     */
    void onUpgradeFailed(UpgradeRequest request, int errorCode, String errorMsg);

}
