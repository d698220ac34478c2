// Stand-in for the maker's behaviour-tracking SDK (not taken from any registry): a scroll node, with when it ended and
// the scroll speed on both axes.
package com.taobao.android.behavix.node;

public class ScrollNode extends BaseNode {
    public long endTime = 0;
    public float speedX = 0f;
    public float speedY = 0f;
}
