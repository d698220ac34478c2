package app.logentry;

import androidx.annotation.NonNull;

import task.DownloadTask2;

import java.util.Date;

public class LogEntryFactory {
    /**
     * 构建一条日志实体对象。
     * <p>
     * 本方法会初始化一个 {@link DownloadTask2} 实例，设置传入的各字段，
     * 并记录当前进程 ID、初始状态 "init" 以及当前时间。
     * </p>
     *
     * @param type      类型标识
     * @param url       链接
     * @param path      路径
     * @param fileName  文件名称
     * @param pack      包名
     * @param timestamp 时间戳
     * @return 构建完成的日志对象
     */
    public static DownloadTask2 createLogEntry(@NonNull String type,
                                               @NonNull String url,
                                               @NonNull String path,
                                               String fileName,
                                               String pack,
                                               long timestamp) {

        // A fresh entry is built on every call and nothing is cached or shared.
        DownloadTask2 entry = new DownloadTask2();

        // Version is always 1 and state is always "init" for new entries.
        entry.setVersion(1);
        entry.setType(type);
        entry.setUrl(url);
        entry.setPath(path);
        entry.setTimestamp(timestamp);
        entry.setPackageName(pack);
        entry.setFileName(fileName);
        // Create and update times come from two separate Date instances, so they can differ by a
        // few milliseconds.
        entry.setCreateTime(new Date());
        // Records the pid of the calling process, so entries made in different processes can be
        // told apart.
        entry.setPid(android.os.Process.myPid());
        entry.setState("init");
        entry.setUpdateTime(new Date());
        return entry;
    }
}
