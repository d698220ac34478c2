package com.uc.framework.fileupdown.download.adapter;

import com.uc.framework.fileupdown.download.FileDownloadRecord;

import download.apollo.ZeroSpeedDetailInfo;

import downloadcore.DownloadListener2;
import downloadcore.SpeedRaceListener;

/**
 * Contract for one download backend; DownloadAdapterManager picks an implementation by a record's
 * refLib and forwards each call to it.
 */
public interface IFileDownloadInterface {
    /**
     * Status as reported to callers; a backend with no record of the task answers NOT_FOUND rather
     * than null.
     */
    enum DownloadStatus {
        NOT_FOUND, // 不存在
        WAITING, // 排队等待
        RUNNING, // 下载进行中
        PAUSED, // 暂停
        FAILED, // 失败
        COMPLETE, // 完成
        RETRY,// 重试
    }

    /**
     * 设置下载开关
     */
    void setEnabled(boolean enabled);

    /**
     * 暂停恢复下载
     */

    void pauseRecord(FileDownloadRecord fileRecord, boolean pause);

    /**
     * 获取该条record对应的下载状态
     */
    DownloadStatus getStatus(FileDownloadRecord fileRecord);

    /**
     * 恢复全部下载
     */
    void startAll();

    /**
     * 设置监听
     */
    void setListener(SpeedRaceListener listener);

    /**
     * 清除监听
     */
    void clearListener();

    /**
     * 设置session，告诉底层当前的DownloadListener2
     */
    void setSession(DownloadListener2 session);

    /**
     * 更新文件下载进度
     * @param fileRecord 文件记录
     * @param currentSize 当前下载大小
     */
    void updateProgress(FileDownloadRecord fileRecord, long currentSize);

    /**
     * 是否支持断点续传
     */
    boolean supportsResume();

    /**
     * 返回任务对应的信息
     */
    ZeroSpeedDetailInfo getTaskInfo(FileDownloadRecord fileRecord);

    /**
     * 启动下载任务
     */
    boolean startTask(FileDownloadRecord fileRecord);


    /**
     * 批量暂停任务
     *
     * @param reason 暂停原因
     * @param taskId 任务id
     * @param currentUrl 当前url
     */
    void pauseTasksByRefLib(String reason, long taskId, String currentUrl);

    /**
     * 当FileDownloadRecord信息更新时回调到实现
     * @param fileRecord 下载记录信息
     */
    void onRecordUpdated(FileDownloadRecord fileRecord);


    /**
     * 删除下载任务
     */
    void deleteTask(FileDownloadRecord fileRecord);
}
