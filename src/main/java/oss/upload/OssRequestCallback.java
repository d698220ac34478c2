package oss.upload;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.OSSRequest;

import oss.OssResult;

/**
 * Completion callback of an asynchronous OSS request: exactly one of onSuccess or onFailure is
 * called with the request it belongs to.
 */
public interface OssRequestCallback<T extends OSSRequest, R extends OssResult> {

    void onSuccess(T request, R result);

    /**
     * On failure one of the two exceptions is set: clientException for local or network errors,
     * serviceException for an error answered by the server.
     */
    void onFailure(T request, ClientException clientException, ServiceException serviceException);
}
