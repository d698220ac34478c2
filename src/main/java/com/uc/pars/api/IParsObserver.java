package com.uc.pars.api;

import androidx.annotation.NonNull;

import com.uc.pars.bundle.PackageInfo;

import java.util.Collection;
import java.util.List;

/**
 * 用于监控离线包相关的事件。
 */
public interface IParsObserver {

    /**
     * bundle加载完毕
     *
     * @param packages 加载成功的bundle信息集合
     */
    void didParsLoad(Collection<PackageInfo> packages);

    /**
     * 离线包回滚
     * @param ctx 对应的 packageInfo
     */
    void didPackageRollback(@NonNull PackageInfo ctx);

    /**
     * 服务包下载完成
     *
     * @param packageInfo 下载的离线包
     * @param state       下载结果
     */
    void didPackageDownload(@NonNull PackageInfo packageInfo, int state);

    /**
     * 服务包升级成功
     *
     * @param packageInfo
     */
    void didPackageUpgrade(@NonNull PackageInfo packageInfo);

    /**
     * Manifest文件下载结束。
     *
     * @param packageInfo
     * @param manifestContent
     * @param state           下载结果
     */
    void didManifestDownload(@NonNull PackageInfo packageInfo, String manifestContent, int state);

    /**
     * 初始化全部完成
     */
    void didParsInitialized();

    /**
     * 是否关注了服务包。
     *
     * @return true 表示关注该包的事件。
     */
    boolean isFocused(String packageType, String packageName);

    /**
     * 关注的包类型列表
     */
    List<String> getFocusOnPackageTypeList();
}
