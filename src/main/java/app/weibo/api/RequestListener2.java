package app.weibo.api;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Android 微博 Asnyc API请求回调接口。
 */
public interface RequestListener2 {

    /**
     * 请求发生异常时的回调。
     * 
     * @param e WeiboException 的实例
     */
    public void onError(WeiboException e);

    /**
     * 后台请求正常结束时回调。
     * 
     * @param response 请求返回的内容
     */
    public void onComplete(String response);

}
