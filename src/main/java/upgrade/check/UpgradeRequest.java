package upgrade.check;

/**
 * 检查更新请求数据模型。
 */
public interface UpgradeRequest {
}
