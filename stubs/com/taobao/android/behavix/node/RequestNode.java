// Stand-in for the maker's behaviour-tracking SDK (not taken from any registry): a request node (a page's data request).
package com.taobao.android.behavix.node;

public class RequestNode extends BaseNode {
}
