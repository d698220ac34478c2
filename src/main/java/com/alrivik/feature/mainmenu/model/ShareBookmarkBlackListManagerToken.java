package com.alrivik.feature.mainmenu.model;

/**
 * @Description manager构造方法的参数类型
 */
public final class ShareBookmarkBlackListManagerToken {
}
