/*
 * Abstract RequestTask whose result type is a BaseResponse of E; it declares no members.
 */
package app.net.response;

import com.seltarel.data.BaseResponse;

import request.RequestTask;

public abstract class ResponseWrapper<E> extends RequestTask<BaseResponse<E>> {
}
