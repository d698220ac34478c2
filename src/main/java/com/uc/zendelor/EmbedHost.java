package com.uc.zendelor;

/**
 * 在embed view 和host之间传递信息的模块，当前空实现
 */
public interface EmbedHost {
}
