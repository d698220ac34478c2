package upgrade.check;

/**
 * SDK中组件信息的定义
 */
public interface UpgradeComponent {
    /**
     * 返回组件名称
     */
    String getName();

    /**
     * 返回组件版本名称
     */
    String getVersion();
}
