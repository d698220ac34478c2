/*
 * Process-wide singleton holding an application Context, from which it lazily derives the disk
 * cache byte limit and the cache directory. init must run before getMaxSize or getDir, which
 * otherwise throw through checkInit. Each value is computed on first use and cached.
 */
package zf;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;

/**
 * 缓存配置类，用于提供磁盘缓存最大尺寸及缓存目录
 *
 */
public class CacheSetting {

    private Context context = null;
    private File dir = null;
    /**
     * -1 marks the limit as not yet computed.
     */
    private long maxSize = -1;

    private static CacheSetting instance;

    private CacheSetting() {}

    /**
     * 获取缓存配置单例
     *
     * @return 单例模式下的CacheSetting对象
     */
    public static CacheSetting getInstance() {
        if (instance == null) {
            instance = new CacheSetting();
        }
        return instance;
    }

    /**
     * 磁盘缓存的最大尺寸（以字节为单位），由屏幕分辨率（宽高较小值）和最大运行内存决定：
     * 分辨率>=1080且运行内存>180M时为32M；
     * 分辨率>=720且运行内存>90M时为14M；
     * 否则运行内存<40M时为4M，其余为7M
     * @return 磁盘缓存的最大尺寸（以字节为单位）
     */
    public long getMaxSize() {
        checkInit();
        if (this.maxSize == -1) {
            Runtime info = Runtime.getRuntime();
            // Heap limit in whole megabytes; a 256 MB heap gives m = 256.
            int m = (int) info.maxMemory() / 1048576;

            int width, height;
            Display display = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            width = display.getWidth();
            height = display.getHeight();
            //取宽高最小值，作为分辨率判断，防竖屏、横屏影响
            int resolution = Math.min(width, height);
            // Examples: a 1080-wide screen with m = 256 gives 32 MB; 1080 with m = 150 fails the
            // first test and gets 14 MB; 480 with m = 64 gets 7 MB, and with m = 32 gets 4 MB.
            if (resolution >= 1080 && m > 180) {
                this.maxSize = (long) (1024 * 1024 * 32);
            } else if (resolution >= 720 && m > 90) {
                this.maxSize = (long) (1024 * 1024 * 14);
            } else {
                if (m < 40) {
                    //低于低端机型，默认磁盘缓存
                    this.maxSize = (long) (1024 * 1024 * 4);
                } else {
                    //较低机型，默认磁盘缓存
                    this.maxSize = (long) (1024 * 1024 * 7);
                }
            }
        }
        return this.maxSize;
    }

    /**
     * 获取对应视频缓存的文件目录数据结构
     *
     * @return 指向文件存储目录
     */
    public File getDir() {
        checkInit();
        // A null result is not cached, so the directory is looked up again on the next call.
        if (this.dir == null) {
            this.dir = this.context.getExternalCacheDir();
        }
        return this.dir;
    }

    /**
     * 初始化入口
     *
     * @param context 上下文应用
     *                功 能：初始化缓存配置
     */
    public void init(Context context) {
        // Stores the context only; a limit or directory already computed from an earlier context
        // is kept.
        this.context = context;
    }

    /**
     * 功 能：检查是否已初始化，未初始化时抛出异常
     *
     * @return 检测结果为true
     */
    public boolean checkInit() {
        if (this.context == null) {
            throw new RuntimeException("CacheSetting is not init");
        }
        return true;
    }

    /** Same check as checkInit (the name ThumbnailManager calls). */
    public boolean isInited() {
        return checkInit();
    }
}
