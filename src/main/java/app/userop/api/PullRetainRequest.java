/*
 * Fetches retention data with the common signed body; fastjson parses the reply into
 * SKPullRetainResult, and any exception during decoding or parsing makes parse return null.
 */
package app.userop.api;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.study.userop.data.SKPullRetainResult;

/**
 * 挽留接口
 */
public class PullRetainRequest extends BaseSignRequest<SKPullRetainResult> {
    @Override
    protected String getPath() {
        return "/api/member/v1/nu/pullRetain";
    }

    @Override
    protected SKPullRetainResult parse(byte[] bytes) {
        try {
            String res = new String(bytes);
            SKPullRetainResult pullRetainResult = JSON.parseObject(res, SKPullRetainResult.class);
            return pullRetainResult;
        } catch (Throwable e) {
            e.toString();
        }
        return null;
    }
}
