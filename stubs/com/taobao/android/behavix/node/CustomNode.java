// Stand-in for the maker's behaviour-tracking SDK (not taken from any registry): a custom action node.
package com.taobao.android.behavix.node;

public class CustomNode extends BaseNode {
}
