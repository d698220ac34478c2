/*
 * Defers result handling entirely to PatchListener and returns its verdict unchanged.
 */
package app.tinker.stat;

import android.content.Context;

import com.tencent.tinker.lib.service.PatchResult;

import app.result.PatchListener;

/**
 * 升级SDK补丁处理结果的回调。
 */
public class PatchResultReporter extends PatchListener {

    @Override
    public boolean handleResult(Context context, String path, boolean returnCode, PatchResult result) {
        return super.handleResult(context, path, returnCode, result);
    }

}
