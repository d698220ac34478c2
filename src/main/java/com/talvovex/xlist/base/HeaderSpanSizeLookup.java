/*
 * Span lookup that gives header positions, and the last adapter position when footers exist, the
 * full span count, and gives every other position 1 span; for example, with 2 headers, a footer
 * and 10 items, positions 0, 1 and 9 span the full width.
 */
package com.talvovex.xlist.base;

import androidx.recyclerview.widget.GridLayoutManager;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

	private HeaderFooterAdapter headerAdapter;
	private int spanCount;
	
	public HeaderSpanSizeLookup(HeaderFooterAdapter adapter, int spanCount) {
		this.headerAdapter = adapter;
		this.spanCount = spanCount;
	}
	
	
	@Override
	public int getSpanSize(int position) {
		boolean isHeaderOrFooter = position < headerAdapter.getHeaderCount() || 
				(headerAdapter.getFooterCount() > 0 && position == (headerAdapter.getItemCount()-1));
		
		if (isHeaderOrFooter) {
			return spanCount;
		}
		
		return 1;
	}

}
