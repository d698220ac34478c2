/*
 * Caption overlay for a picture viewer, showing a page index such as "3/12", an optional title and
 * an HTML article in a scroll view capped at a number of lines. It observes a PictureList and
 * rebuilds its text whenever the selection moves to a different PictureInfo. During a page swipe,
 * updateArticleAlpha fades the article and marks a pending refresh that onScrollSettled completes.
 * expandText and collapseText toggle a full-text mode in which the page index is drawn inside the
 * article text instead of the header. currentInfo is the change detector: clearing it forces the
 * next selection to redraw.
 */
package com.uc.picturemode.pictureviewer.ui;

import app.sysinfo.DimenUtil;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.picturemode.viewer.PictureList;

import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerListener;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerSkinProvider;

/**
 * onItemInserted, onItemRemoved and onItemUpdated are left empty, so only selection changes update
 * the panel.
 */
public class PictureArticleInnerScrollView extends LinearLayout implements PictureList.PictureListObserver {

	// the list of picture infos to be observed.
	private PictureList pictureList = null;
	// used to display the current picture number of total pictures.
	private TextView pageIndexView = null;
	// used to display the title of the current picture.
	private TextView titleView = null;
	// used to display the article of the current picture.
	private PictureArticleTextView articleView = null;
	// used to do the scrolling operation as per the height of the article view
	private PictureArticleMeasuredScrollView scrollView = null;
	// used to hold the title view and the article view.
	private LinearLayout contentLayout = null;
	// the info marks the transition bound
	private PictureInfo anchorInfo = null;
	// the current picture info and is to be compared to the anchor info.
	private PictureInfo currentInfo = null;
	// a flag indicates pending list observation notification because in the middle of drag-scrolling.
	private boolean pendingScroll = false;
	// indicates the night mode is on or off
	private boolean nightMode = false;
	// indicates the full text mode is on or off
	private boolean fullTextMode = false;
	private PictureViewerSkinProvider skinProvider = null;
	/**
	 * Both colours are set from the provider's night colour filter flag at construction and are
	 * not changed later.
	 */
	private int titleColor = 0;
	private int textColor = 0;
	private PictureViewerListener.DisplayType displayType = null;
	
	public PictureArticleInnerScrollView(
			Context context, 
			PictureViewerSkinProvider skinProvider,
			boolean isScoreVisible) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		this.skinProvider = skinProvider;
		
		if (this.skinProvider != null && this.skinProvider.isEnableNightColorFilter()) {
			titleColor = textColor = Color.parseColor("#ff536270");
		} else {
			titleColor = textColor = Color.parseColor("#ffffffff");
		}
		displayType = PictureViewerListener.DisplayType.MainPicture;
		
		LinearLayout headerLayout = new LinearLayout(context);
		headerLayout.setOrientation(LinearLayout.VERTICAL);

		pageIndexView = new TextView(getContext());
		pageIndexView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DimenUtil.dpToPx(context, 13.0f));
		pageIndexView.setTextColor(titleColor);
		pageIndexView.setLines(1);
		LinearLayout.LayoutParams pageParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
		pageParams.topMargin = DimenUtil.dpToPx(context, 5.0f);
		pageParams.bottomMargin = DimenUtil.dpToPx(context, 3.0f);
		headerLayout.addView(pageIndexView, pageParams);
		
		titleView = new TextView(getContext());
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DimenUtil.dpToPx(context, 15.0f));
		titleView.setTextColor(titleColor);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
		headerLayout.addView(titleView, titleParams);
		// keep the title at left
		titleView.setGravity(Gravity.LEFT);
		titleView.setMaxLines(2);
		
		// The article scroll view starts capped at 4 lines; collapseText restores the same limit.
		scrollView = new PictureArticleMeasuredScrollView(context, 4);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.topMargin = DimenUtil.dpToPx(context, 15.0f);
		
		scrollView.setVerticalScrollBarEnabled(true);
		scrollView.setVerticalFadingEdgeEnabled(false);
		
		articleView = new PictureArticleTextView(getContext());
		articleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DimenUtil.dpToPx(context, 13.0f));
		articleView.setTextColor(textColor);
		
		articleView.setLineSpacing(DimenUtil.dpToPx(context, 2.0f), 1.0f);
		
		scrollView.addView(articleView);
		
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		
		contentLayout.addView(headerLayout);
		contentLayout.addView(scrollView, textParams);
		
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
		// Both orientation branches give the same 15 dp side margins, and onConfigurationChanged
		// reapplies the same values.
		if (getContext().getResources().getConfiguration().orientation ==
				Configuration.ORIENTATION_LANDSCAPE) {
			contentParams.setMargins(DimenUtil.dpToPx(context, 15.0f), 0,
					DimenUtil.dpToPx(context, 15.0f), 0);
		} else {
			contentParams.setMargins(DimenUtil.dpToPx(context, 15.0f), 0,
					DimenUtil.dpToPx(context, 15.0f), 0);
		}
		addView(contentLayout, contentParams);
		
		setBackgroundColor(0x7f1c1c1c);
		
		Typeface typeface = null;
		if (this.skinProvider != null) {
			typeface = this.skinProvider.getTypeface();
		}
        if (typeface != null) {
        	pageIndexView.setTypeface(typeface);
        	titleView.setTypeface(typeface);
        	articleView.setTypeface(typeface);
        }
	}
	
	/**
	 * Builds the index text with the current number large and the rest small. For 3 of 12 the text
	 * is "3/12 " with the slash at 1: "3" gets 29 dp, "/12" (up to length - 1 = 4) gets 14 dp, the
	 * trailing space keeps the default size, and a zero-length 4 dp span sits at the very end.
	 */
	private SpannableStringBuilder buildPageIndexText(int currentIndex, int count) {
		StringBuilder sbIndex = new StringBuilder();
		sbIndex.append(currentIndex);
		sbIndex.append("/");
		sbIndex.append(count);
		sbIndex.append(" ");
		String strIndex = sbIndex.toString();
		int slashIndex = strIndex.indexOf("/");
		SpannableStringBuilder builder = new SpannableStringBuilder(strIndex);
		builder.setSpan(new AbsoluteSizeSpan(DimenUtil.dpToPx(getContext(), 29.0f), false), 0, slashIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		if (strIndex.length() > slashIndex) {
			builder.setSpan(new AbsoluteSizeSpan(DimenUtil.dpToPx(getContext(), 14.0f), false), slashIndex, strIndex.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		} else {
			builder.setSpan(new AbsoluteSizeSpan(DimenUtil.dpToPx(getContext(), 14.0f), false), slashIndex, slashIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}
		builder.setSpan(new AbsoluteSizeSpan(DimenUtil.dpToPx(getContext(), 4.0f), false), strIndex.length(), strIndex.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		return builder;
	}

	@Override
	public void onItemInserted(int location, PictureInfo pictureInfo) {
		// do nothing
	}

	@Override
	public void onItemRemoved(int location, PictureInfo pictureInfo) {
		// do nothing
	}

	@Override
	public void onItemUpdated(int location, PictureInfo pictureInfo) {
		// do nothing
	}

	/**
	 * Requires pictureList to be set, since the range check reads it. Indexes outside the list are
	 * ignored.
	 */
	@Override
	public void onSelectionChanged(int index) {
		if (index < 0 || index >= pictureList.getItemCount()) {
			return;
		}
		
		// The alpha is restored before the identity check below, so a fade left by
		// updateArticleAlpha is undone even when the selection lands on the same picture.
		if (articleView != null) {
			if (articleView.getAlpha() != 1f) {
				articleView.setAlpha(1f);
			}
		}

		PictureInfo pList = pictureList.getItem(index);
		if (pList == null) {
			return;
		}
		
		// The same PictureInfo object returns early. Callers that need a redraw clear currentInfo
		// first, as expandText, collapseText and setDisplayType do.
		if (currentInfo == pList) {
			return;
		}
		currentInfo = pList;

		int currentIndex = index + 1;
		int count = pictureList.getItemCount();
		String title = pList.getTitle();
		// The page index is updated only while it is visible. setDisplayType hides it on any
		// change of display type.
		if (pageIndexView.getVisibility() == View.VISIBLE) {
			pageIndexView.setGravity(Gravity.LEFT);
			pageIndexView.setSingleLine();
			pageIndexView.setText(buildPageIndexText(currentIndex, count));
		}
	    if(!TextUtils.isEmpty(title)) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		} else {
			titleView.setVisibility(View.GONE);
		}
	    count = pictureList.getItemCount();
		String article = pList.getContent() == null ? "" : pList.getContent();
		// Each newly shown article starts scrolled to the top.
		if (scrollView.getScrollY() > 0) {
			scrollView.scrollTo(0, 0);
		}
		
		if (article != null) {
			articleView.resetAnimation();
			// In full-text mode the page index becomes the start of the article text, and its
			// plain string goes to setTextIndexToDraw. The article part after it is sized at 13
			// dp.
			if (fullTextMode) {
				SpannableStringBuilder builder = buildPageIndexText(currentIndex, count);
				int start = builder.length();
				articleView.setTextIndexToDraw(builder.toString());
				builder.append(Html.fromHtml(article));
				builder.setSpan(new AbsoluteSizeSpan(DimenUtil.dpToPx(getContext(), 13.0f), false), start, builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				articleView.setText(builder);
				if (scrollView.getVisibility() != View.VISIBLE) {
					scrollView.setVisibility(View.VISIBLE);
				}
			} else {
				articleView.setTextIndexToDraw("");
				articleView.setText(Html.fromHtml(article));
				// An empty article hides the scroll view. In night mode the bottom padding follows
				// the same rule as setNightMode: 0 with no text, 15 dp otherwise.
				if (article.isEmpty()) {
					scrollView.setVisibility(View.GONE);
					if (nightMode) {
						setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), 0);
					}
				} else {
					if (scrollView.getVisibility() != View.VISIBLE) {
						scrollView.setVisibility(View.VISIBLE);
					}
					if (nightMode) {
						setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), DimenUtil.dpToPx(getContext(), 15.0f));
					}
				}
			}
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Touches are handled only when the article is taller than its scroll view, that is, when
		// there is something to scroll. Otherwise the event is reported as unhandled, so it can go
		// to the views beneath.
		if (scrollView.getMeasuredHeight() < articleView.getMeasuredHeight()) {
			return super.dispatchTouchEvent(event);
		}
		return false;
	}

	/**
	 * Returns true for left or right swipes and whenever the article fits within the scroll view's
	 * line limit. Otherwise the event's x and y are tested against this view's global visible
	 * rectangle, extended upward by two article line heights.
	 */
	public boolean isTouchOutsideText(PictureViewerListener.Orientation orientation, MotionEvent event) {
		if (orientation == PictureViewerListener.Orientation.Left
				|| orientation == PictureViewerListener.Orientation.Right) {
			return true;
		}
		
		if (articleView == null || articleView.getLineCount() <= scrollView.getMaxLines()) {
			return true;
		}
		
		int x = (int) event.getX();
		int y = (int) event.getY();
		Rect rect  = new Rect();
		getGlobalVisibleRect(rect);
		rect.top -= articleView.getLineHeight() * 2;

		return !rect.contains(x, y);
	}
	
	/**
	 * The night mode flag is recorded before the early return, so onSelectionChanged knows whether
	 * to adjust the padding. Turning night mode off leaves the padding as it is.
	 */
	public void setNightMode(boolean enabled) {
		if (articleView == null) {
			return;
		}
		
		articleView.setPaused(enabled);
		nightMode = enabled;
		if (!nightMode) {
			return;
		}
		
		// 夜间模式下在有文字内容才设置文字区域为15dp，否则为0dp
		String article = articleView.getText().toString();
		if (article.isEmpty()) {
			setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), 0);
		} else {
			setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), DimenUtil.dpToPx(getContext(), 15.0f));
		}
	}
	
	public PictureArticleTextView getPictureArticleTextView() {
		return articleView;
	}
	
	public void anchorCurrentInfo() {
		anchorInfo = currentInfo;
	}

	/**
	 * Fades the article as the page is dragged. For example, position 150 and height 600 give
	 * alpha 0.25, so the article is drawn at 0.75. Ratios of 1 or more fully hide it. Position 0
	 * re-anchors on the current info. Height must be non-zero: with 0 the division gives infinity
	 * (clamped to 1), or NaN at position 0.
	 */
	public void updateArticleAlpha(int position, int height) {
		if (articleView == null) {
			return;
		}

		if (position == 0) {
			anchorInfo = currentInfo;
		}
		
		float alpha = Math.abs((float)(position * 1.0 / height));
		if (alpha >= 1) {
			alpha = 1;
		}
		
		// 如果当前article和锚点article已经不在一张图上，保持article透明度为1
		if (anchorInfo != null
				&& currentInfo != null
				&& (anchorInfo.getContent() != currentInfo.getContent())) {
			articleView.setAlpha(1);
			return;
		}
		
		articleView.setAlpha(1f - alpha);
		// 记录锚点
		anchorInfo = currentInfo;
		// Marks that a refresh is owed once the scroll settles.
		pendingScroll = true;
	}
	
	/**
	 * Only after a fade does the position get passed to onSelectionChanged as a list index, so
	 * pictureList must be set by then. The flag is cleared in either case.
	 */
	public void onScrollSettled(int position, int height) {
		if (pendingScroll) {
			onSelectionChanged(position);
		}
		pendingScroll = false;
	}
	
	/**
	 * Full-text mode accepts a fractional line limit. The scroll view's top margin drops to 0
	 * because the page index now sits inside the article text.
	 */
	public void expandText(float lines) {
		if (scrollView == null) {
			return;
		}
		
		fullTextMode = true;

		scrollView.setMaxLines(lines);

		if (pictureList != null) {
			// Clearing currentInfo defeats the same-info check, so the current page is rebuilt in
			// the new mode.
			currentInfo = null;
			onSelectionChanged(pictureList.getCurrentIndex());
		}

		ViewGroup.LayoutParams params = scrollView.getLayoutParams();
		if (params instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams)params;
			lParams.topMargin = 0;
			scrollView.setLayoutParams(lParams);
		}
	}
	
	public void collapseText() {
		if (scrollView == null) {
			return;
		}
		
		fullTextMode = false;

		scrollView.setMaxLines(4);

		if (pictureList != null) {
			currentInfo = null;
			onSelectionChanged(pictureList.getCurrentIndex());
		}
		
		ViewGroup.LayoutParams params = scrollView.getLayoutParams();
		if (params instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams)params;
			lParams.topMargin = DimenUtil.dpToPx(getContext(), 15.0f);
			scrollView.setLayoutParams(lParams);
		}
	}
	
	/**
	 * Any change of display type hides the page index. Switching to Navigation also clears
	 * currentInfo so the next selection redraws.
	 */
	public void setDisplayType(PictureViewerListener.DisplayType displayType) {
		if (displayType == this.displayType) {
			return;
		}
		
		if (pageIndexView.getVisibility() != View.GONE) {
			pageIndexView.setVisibility(View.GONE);
		}
		if (displayType == PictureViewerListener.DisplayType.Navigation) {
			currentInfo = null;
		}
		this.displayType = displayType;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The orientation is read from the current resources rather than from newConfig. An
		// orientation that is neither portrait nor landscape leaves the margins unchanged.
		int orientation = getContext().getResources().getConfiguration().orientation;
		
		ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
		if (params instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams)params;
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				lParams.setMargins(DimenUtil.dpToPx(getContext(), 15.0f), 0, DimenUtil.dpToPx(getContext(), 15.0f), 0);
			} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				lParams.setMargins(DimenUtil.dpToPx(getContext(), 15.0f), 0, DimenUtil.dpToPx(getContext(), 15.0f), 0);
			}
			contentLayout.setLayoutParams(lParams);
		}
	}
	
	/**
	 * Moves the observer registration from the old list to the new one, then syncs to the new
	 * list's current index at once. Passing the list already set does nothing. Passing null only
	 * unregisters.
	 */
	public void setPictureInfoList(PictureList comicNovelList) {
		if (pictureList == comicNovelList) {
			return;
		}
		
		if (pictureList != null) {
			pictureList.removeListener(this);
		}
		pictureList = comicNovelList;
		if (pictureList != null) {
			pictureList.addListener(this);
			onSelectionChanged(pictureList.getCurrentIndex());
		}
	}

}
