package com.alrivik.feature.study.edit.result.domain;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * 页面管理监听接口：页面增删、重排与替换
 */
public interface PagesManageObserver extends PagesManageListener {

    // 删除页面
    @Override
    void onPagesDeleted(@Nullable PagesManageEvent manageEvent, @NonNull List<PaperPage> paperPageList);

    // 新增页面
    @Override
    void onPagesInserted(@Nullable PagesManageEvent manageEvent, @NonNull List<PaperPage> paperPageList);

    // 重排序页面
    @Override
    void onPagesReordered(@Nullable PagesManageEvent manageEvent, @NonNull List<PaperPage> paperPageList);

    // 替换页面 - 用新页面替换原页面
    @Override
    void onPageReplaced(@Nullable PagesManageEvent manageEvent, @NonNull PaperPage oldPage, @NonNull PaperPage newPage);
}
