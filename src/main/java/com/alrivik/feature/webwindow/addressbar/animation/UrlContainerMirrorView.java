/*
 * Mirrors the URL container as two UrlContainer copies built from the source's padding, margin,
 * text size and layout params. One copy is fully centered and keeps its background; the other is
 * vertically centered, has its background disabled and carries the text. ToolBarMirrorWrapper adds
 * and positions both copies using the geometry this view inherits, so this view draws nothing
 * itself.
 */
package com.alrivik.feature.webwindow.addressbar.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;

import com.alrivik.feature.webwindow.addressbar.widget.UrlContainer;

public class UrlContainerMirrorView extends ItemMirrorView {

	UrlContainer urlBg;

	UrlContainer urlText;

	public UrlContainerMirrorView(Context context) {
		super(context);
	}

	public UrlContainerMirrorView(Context context, UrlContainer view) {
		super(context, view);
		// url背景
		this.urlBg = new UrlContainer(context, view.getTextViewPadding(), view.getTextViewMargin(), Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		this.urlBg.setTextSizeWithUnit(view.getTextUnit(), view.getTextSize());
		this.urlBg.setLayoutParams(view.getLayoutParams());
		this.urlBg.refresh();
		// urlText
		this.urlText = new UrlContainer(context, view.getTextViewPadding(), view.getTextViewMargin(), Gravity.CENTER_VERTICAL);
		this.urlText.setTextSizeWithUnit(view.getTextUnit(), view.getTextSize());
		this.urlText.setBackgroundEnabled(false);
		this.urlText.setLayoutParams(view.getLayoutParams());
		// Only the text copy receives the source text; the background copy gets no setText call
		// here.
		this.urlText.setText(view.getText());
		this.urlText.refresh();
	}

	/** urlBg Mirror */
	public UrlContainer getMirrorUrlBg() {
		return urlBg;
	}

	/** urlText Mirror */
	public UrlContainer getMirrorUrlText() {
		return urlText;
	}

	public int getStrokeWidth() {
		// The stroke width comes from the background copy, so this needs the two-argument
		// constructor; after the one-argument one, urlBg is null.
		return getMirrorUrlBg().getStrokeWidth();
	}

	/** UrlText相关的onDraw View交给UrlContainer去处理 */
	@Override
	protected void onDraw(Canvas canvas) {
	}
}
