package download.config;

import com.alrivik.config.PathConfig;

/**
 * des: 下载模块路径配置
 */
public class DownloadPathConfig {
    /**
     * 下载根目录
     */
    public static final String DOWNLOAD_ROOT_PATH = PathConfig.getDownloadRootPath();

    /**
     * 更新下载进度key
     */
    public static String updateProgressKey = "update_progress";
}
