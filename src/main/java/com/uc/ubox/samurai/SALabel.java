/*
 * An SAView backed by a TextView that turns a "text" attribute and CSS-like keys into TextView
 * settings, and reports its measured size divided by density. If no view is passed, an
 * SABorderText is created. updateText wraps mTextStr in a first-line indent span, so both "text"
 * and "first-line-head-indent" set the text again. measureView measures within the screen width.
 * The height is exact only after an em-based "height" value has been stored. Keys handled here do
 * not reach the base class; all other keys go to super.updateCSS.
 */
package com.uc.ubox.samurai;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

@SuppressLint("RtlHardcoded")
public class SALabel extends SAView {
    public static final String KEY_COLOR_ATTRI = "color";

    public static final String KEY_SIZE_ATTRI = "size";
    
    private static final String TAG = "SALabel";

    /**
     * The color last applied from CSS, starting at the #333333 default.
     */
    protected int mTextColor;

    protected TextView mTextView;

    public String mTextStr = "";

    private int mDefaultColor = Color.parseColor("#333333");
    
    /**
     * The raw CSS height. Only a value ending in "em" affects measurement.
     */
    protected String mHeightValue;
    
    /**
     * Indent in pixels, used by LeadingMarginSpan. Zero or less means no span.
     */
    protected int mFirstLineIndent;
    
    private String mTextOverflow = "";
    
    
   

    public SALabel(Context context, View view, SADocument doc) {
        // A passed view is used as it is. It must be a TextView for the cast below to succeed.
        super(context, (view == null ? newInstance(context) : view), doc);
        mTextColor = mDefaultColor;
        mTextView = (TextView) mView;
        mTextView.setTextColor(mDefaultColor);
        mTextView.setGravity(Gravity.CENTER_VERTICAL);
    }
    
    private int getHeightMeasureSpec(){
    	int spec;
    	// For example, "1.5em" with a 20px text size gives EXACTLY 30px. An unparsable number
    	// keeps em at 1, which gives one text size. Any other height lets the text choose its own
    	// height.
    	if(mHeightValue != null && mHeightValue.endsWith("em")){
			float em = 1.0f;
			try{
				em = Float.parseFloat(mHeightValue.replace("em", ""));
			}catch (Exception e){
			}
			int height = (int)(em * mTextView.getTextSize());
			spec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}else{
			spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		return spec;
    }
    
    private static boolean hasHtmlEscapeChar(final String text){
		if(text == null){
			return false;
		}
		// A font tag or any of the listed HTML entities makes this return true. Null text returns
		// false.
		if (text.contains("<font") || text.contains("&quot;") || text.contains("&amp;") || text.contains("&lt;")
				|| text.contains("&gt;") || text.contains("&nbsp;") || text.contains("&le;")
				|| text.contains("&ge;") || text.contains("&apos;"))
		{
			return true;
		}
		return false;
	}
    
   protected CharSequence createText(CharSequence charSequence){
	 	// The span covers the whole text and indents the first line by mFirstLineIndent and later
	 	// lines by 0.
	 	if(mFirstLineIndent > 0 && charSequence != null){
			SpannableString sp = new SpannableString(charSequence);
			LeadingMarginSpan span = new LeadingMarginSpan.Standard(mFirstLineIndent, 0);
			sp.setSpan(span, 0, charSequence.length(), 0);	
			return sp;
		}
		else{	
			return charSequence;
		}
   }

	@Override
	public void doDestroy() {
		
		super.doDestroy();
		mTextStr = "";
		mDoc = null;
		mTextView = null;
	}

    @Override
    public float[] measureView(float maxWidth) {
        int specWidth;
        // maxWidth goes through dpToPxI and is capped at the screen width. A value of 0 or less
        // uses the full screen width. AT_MOST lets short text measure narrower than the limit.
        int width = maxWidth > 0 ? Math.min(SATools.dpToPxI(maxWidth), SATools.getScreenWidth()) : SATools.getScreenWidth();
        specWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        int specHeight = getHeightMeasureSpec();
        mTextView.measure(specWidth, specHeight);
        mTextView.requestLayout();
        float[] size = new float[2];
		size[0] = (float)Math.ceil(mTextView.getMeasuredWidth() / SATools.getDensity());
		size[1] = (float)Math.ceil(mTextView.getMeasuredHeight() / SATools.getDensity());
        return size;
    }

    @Override
    public void updateAttr(String key, String value) {
        super.updateAttr(key, value);
        if (key.equals("text")) {
            mTextStr = value;
            updateText();
        }

    }

    @Override
    public void updateCSS(String key, String value) {
        if (key.equals("font-size")) {
            float size = SATools.parseUnit(value);
			// parseUnit's result is applied as pixels here, while font-type sizes below are
			// applied as dips.
			mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        } else if (key.equals("font-type")) {
            float size = SATools.getFontSizeByType(value, mDoc);
			mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        } else if (key.equals("font-family")) {
			Typeface font = SATools.getFontTypeface(value, mDoc);
			if (font != null) {
				mTextView.setTypeface(font);
			}
			
        } else if (key.equals("color")) {
            int color = SATools.parseColor(value, mDoc);
            mTextColor = color;
			mTextView.setTextColor(color);
        } else if (key.equals("text-overflow")) {
			if (value.equals("ellipsis")) {
				// "marquee" casts the view to SAMarqueeText. Any other value clears ellipsizing.
				mTextView.setEllipsize(TextUtils.TruncateAt.END);
			}else if (value.equals("marquee")) {
				((SAMarqueeText)mTextView).enableMarquee(true);
			}
			else {
				mTextView.setEllipsize(null);
			}
        } else if (key.equals("lines")) {
			int line = SATools.parseInt(value);;
			if (line == 0) {
				// 0 becomes 10000 lines, which in practice means no limit.
				line = 10000;
			}
            mTextView.setMaxLines(line); 
		} else if (key.equals("text-align")) {
            if (value.equals("center")) {
				// "center" centers both ways. "right" and "left" keep vertical centering, and
				// unknown values fall back to left.
				mTextView.setGravity(Gravity.CENTER);
            } else if (value.equals("right")) {
				mTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            } else {
				mTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
        } else if (key.equals("font-weight")) {
            if (value.equals("bold")) {
				mTextView.getPaint().setFakeBoldText(true);
			} else {
				mTextView.getPaint().setFakeBoldText(false);
			}
        } else if (key.equals("line-height")) {
			float size = SATools.parseUnit(value);
			// Both line-height and line-spacing-ratio call setLineSpacing, which sets the extra
			// spacing and the multiplier together. The key applied last wins.
			mTextView.setLineSpacing(size, 1.0f);
        } else if (key.equals("text-decoration")) {
			if (value.equals("line-through")) {
				// Decoration flags are OR-ed into the paint, so they add up. No value clears them.
				mTextView.getPaint().setFlags(mTextView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			} else if (value.equals("underline")) {
				mTextView.getPaint().setFlags(mTextView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
			}
        }else if(key.equals("line-spacing-ratio")){
        	float ratio = SATools.parseFloat(value);
        	mTextView.setLineSpacing(0, ratio);
        }else if(key.equals("height")){
			// Stored only for measurement and not passed to the base class.
			mHeightValue = value;
		}else if("first-line-head-indent".equals(key)){
			mFirstLineIndent = (int) SATools.parseUnit(value);
			updateText();
		} else {
			super.updateCSS(key, value);
		}
    }

	static TextView newInstance(Context context) {
		return new SABorderText(context);
	}

	protected void updateText() {
		mTextView.setText(createText(mTextStr));
	}

}
