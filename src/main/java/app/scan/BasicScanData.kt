package app.scan

/**
 * 基础扫描数据单元：包含缓存标识和访问路径
 */
data class BasicScanData(var cacheId: String?, var url: String?)
