package app.download.security;

/**
 * @Description: 安全下载渠道代理
 */
public interface SafeDownloadDelegate {
}
