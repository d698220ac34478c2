// Stand-in for the maker's behaviour-tracking SDK (not taken from any registry): an expose node (content shown on
// screen), with when it ended, the series of expose samples as JSON text, the largest visible share of the view seen
// and the time it was shown at that share or more.
package com.taobao.android.behavix.node;

public class ExposeNode extends BaseNode {
    public long endTime = 0;
    public String exposeSeries = "";
    public float exposeArea = 0f;
    public float exposeDuration = 0f;
}
