package com.uc.pars.parser;

import android.webkit.ValueCallback;

import urlutil.UrlUtils;

/**
 * 负责解析完整包
 *
 */
public class ParsPackageParser {
    public volatile ParsTaskChain taskChain = null;

    public ParsPackageParser() {

    }

    /**
     * 解析完整的资源包
     * @param name 包名称，如“main”
     * @param url 包url，用于生成文件名
     * @param bundleType 包类型
     * @param type 资源类型
     * @param ver 包版本
     * @param md5 包md5
     * @param size 包size
     * @param localPath 包本地路径
     * @param callback 解析callback
     */
    public void parserPackage(String name,
                              String url,
                              String bundleType,
                              int type,
                              String ver,
                              String md5,
                              int size,
                              String localPath,
                              ValueCallback<Boolean> callback) {
        // Builds the item and runs its task at once on the calling thread, outside taskChain, so
        // it does not wait for any queued task.
        ParserItem.Builder builder = new ParserItem.Builder();
        builder.md5(md5)
                .packageName(name)
                .resourceType(type)
                .bundleType(bundleType)
                .fileName(UrlUtils.getFileName(url))
                .url(url)
                .ver(ver)
                .size(size)
                .resourcePath(localPath)
                .parserCallback(callback);
        // run() is guarded by the task's started flag, so this task loads its bundle once even if
        // run is called again.
        IParserTask task = new ParserTaskImpl(builder.build());
        task.run();
    }

    /**
     * 将解析任务压入解析队列
     * @param name 包名称，如“main”
     * @param url 包url，用于生成文件名
     * @param bundleType 包类型
     * @param type 资源类型
     * @param ver 包版本
     * @param md5 包md5
     * @param size 包size
     * @param localPath 包本地路径
     * @param callback 解析callback
     */
    public void pushChain(String name,
                          String url,
                          String bundleType,
                          int type,
                          String ver,
                          String md5,
                          int size,
                          String localPath,
                          ValueCallback<Boolean> callback) {
        // As in parserPackage, size is set here so the item carries the package size.
        ParserItem.Builder builder = new ParserItem.Builder();
        builder.md5(md5)
                .packageName(name)
                .resourceType(type)
                .bundleType(bundleType)
                .fileName(UrlUtils.getFileName(url))
                .url(url)
                .ver(ver)
                .size(size)
                .resourcePath(localPath)
                .parserCallback(callback);
        ParserTaskImpl task = new ParserTaskImpl(builder.build());
        // The unsynchronized check lets later calls append without taking the lock; the second
        // check inside the lock stops two first callers from each creating a chain.
        if (taskChain == null) {
            synchronized (ParsTaskChain.class) {
                if (taskChain == null) {
                    taskChain = new ParsTaskChain(task);
                } else {
                    // Another thread created the chain while this one waited for the lock, so the
                    // task is appended instead of starting a new chain.
                    taskChain.then(task);
                }
            }
        } else {
            taskChain.then(task);
        }
    }
}
