/*
 * Caps a ScrollView's measured height at a possibly fractional number of lines of its first
 * TextView child. Any fraction is taken as that share of the last whole line's height. A limit of
 * 0 or less passed to the constructor keeps the default of 4. setMaxLines triggers a new layout.
 */
package com.uc.picturemode.pictureviewer.ui;

import android.content.Context;
import android.text.Layout;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

public class PictureArticleMeasuredScrollView extends ScrollView {

	public static final int DEFAULT_LINE_LIMIT = 0;
	private float maxLines = 4;

	public PictureArticleMeasuredScrollView(Context context, int lines) {
		super(context);
		if (lines > 0) {
			maxLines = lines;
		}
	}

	public float getMaxLines() {
		return maxLines;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        int count = getChildCount();
        // Example: maxLines 4.5 with 20 px lines starting at 0. The bottom of line index 3 is 80,
        // the 0.5 fraction adds 10, and the height is 90. A limit below 1 gives maxLine 0, so no
        // cap is applied.
        int maxLine = (int) maxLines;
		TextView childView = null;
		for (int index = 0; index < count; ++index) {
	        View child = getChildAt(index);
	        if (!(child instanceof TextView)) {
	        	continue;
	        }
	        childView = (TextView) child;
	        // limit the height to maxLines lines of the first text child, the fraction taken from the last full line
	        int lineCount = childView.getLineCount();
	        if (lineCount > maxLines && maxLine > 0) {
	        	Layout layout = childView.getLayout();
	    		int heightSpec = layout.getLineBottom(maxLine - 1) - layout.getLineTop(0);

	    		float diff = maxLines - maxLine;
	    		if (diff > 0) {
	    			heightSpec += diff * (layout.getLineBottom(maxLine - 1) - layout.getLineTop(maxLine - 1));
	    		}
	    		
	    		final int heightMeasure = 
	    				MeasureSpec.makeMeasureSpec(heightSpec, MeasureSpec.EXACTLY);
	            // Width keeps what the parent allowed: the spec size for EXACTLY or AT_MOST, 0 for
	            // UNSPECIFIED.
	            setMeasuredDimension(
	            		getDefaultSize(0, widthMeasureSpec), 
	            		getDefaultSize(0, heightMeasure));
	        }
	        break;
		}
	}
	
	public void setMaxLines(float maxLines) {
		if (maxLines == this.maxLines) {
			return;
		}
		
		this.maxLines = maxLines;
		
		requestLayout();
	}
}
