// Stand-in for the maker's behaviour-tracking SDK (not taken from any registry): an expose node (content shown on
// screen), with when it ended and the series of expose samples as JSON text.
package com.taobao.android.behavix.node;

public class ExposeNode extends BaseNode {
    public long endTime = 0;
    public String exposeSeries = "";
}
