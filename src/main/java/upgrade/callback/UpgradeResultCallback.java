package upgrade.callback;

import com.ucweb.upgrade.UpgradeResponse;

/**
 * 结果通知
 */
public interface UpgradeResultCallback {
    /**
     * 检查更新结果通知
     */
    void onResult(UpgradeResponse response, boolean isUpdate);
}
