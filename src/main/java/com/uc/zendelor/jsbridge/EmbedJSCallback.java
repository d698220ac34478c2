package com.uc.zendelor.jsbridge;

/**
 * 处理 JS 消息时传给 {@link EmbedJSHandler} 的回调接口
 */
public interface EmbedJSCallback {

}
