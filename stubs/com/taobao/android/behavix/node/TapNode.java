// Stand-in for the maker's behaviour-tracking SDK (not taken from any registry): a tap node.
package com.taobao.android.behavix.node;

public class TapNode extends BaseNode {
}
