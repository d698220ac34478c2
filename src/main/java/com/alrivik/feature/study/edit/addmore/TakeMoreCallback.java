/*
 * Result contract for one take: the local file paths, or a failure.
 */
package com.alrivik.feature.study.edit.addmore;

import java.util.List;

public interface TakeMoreCallback {
    /**
     * @param paths 图片本地路径
     */
    void onSuccess(List<String> paths);
    void onFail();
}
