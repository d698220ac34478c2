package app.net.response;

import com.veltatix.net.custom.BaseResponse;

import request.RequestTask;

/**
 * Task type whose result is a BaseResponse wrapping E.
 */
public abstract class ResponseWrapper<E> extends RequestTask<BaseResponse<E>> {
}
