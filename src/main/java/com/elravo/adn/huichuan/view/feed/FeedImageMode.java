/*
 * Annotation whose int constants name the two feed image modes.
 */
package com.elravo.adn.huichuan.view.feed;

public @interface FeedImageMode {
    // 默认
    int DEFAULT = 0;
    // 第二种类型
    int MODE_SECOND = 1;
}
