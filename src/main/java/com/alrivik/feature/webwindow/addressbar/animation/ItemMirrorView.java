/*
 * Mirrors one toolbar child for the move animation by drawing the real source view into this view,
 * shifted vertically by the MirrorView offset. When a source is given, through the constructor or
 * setSourceView, its measured size and layout bounds are copied into fields. ToolBarMirrorWrapper
 * reads those fields to measure and place the mirror exactly where the source sat. The source
 * should therefore already be measured and laid out when it is handed over, because the values
 * read are whatever it held at that moment.
 */
package com.alrivik.feature.webwindow.addressbar.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.alrivik.ui.widget.MirrorView;

import java.util.Random;

/**
 * 用来镜像状态栏里的子控件，实现move的动画效果
 *
 */
public class ItemMirrorView extends MirrorView {

	// 被镜像的View的Left
	private int sourceLeft;
	// 被镜像的View的Top
	private int sourceTop;
	// 被镜像的View的Right
	private int sourceRight;
	// 被镜像的View的Bottom
	private int sourceBottom;
	// 被镜像的View的MeasuredWidth
	private int sourceMeasureWidth;
	// 被镜像的View的MeasuredHeight
	private int sourceMeasureHeight;

	public ItemMirrorView(Context context) {
		super(context);
	}

	/**
	 * The geometry is copied once here; later layout changes of the source are not followed unless
	 * setSourceView or the setters are called again.
	 */
	public ItemMirrorView(Context context, View view) {
		super(context, view);
		// 得到被镜像View的布局位置初始信息
		this.sourceMeasureWidth = view.getMeasuredWidth();
		this.sourceMeasureHeight = view.getMeasuredHeight();
		this.sourceLeft         = view.getLeft();
		this.sourceRight        = view.getRight();
		this.sourceTop          = view.getTop();
		this.sourceBottom       = view.getBottom();
	}
	
	// 生成随机颜色
	private int getRandomColor(){

		Random rand = new Random();
		return Color.rgb(rand.nextInt(256), rand.nextInt(256), rand.nextInt(256));
	}
		
	/**
	 * 获取被镜像View的Bottom
	 * 
	 */
	public int getSourceBottom() {
		// Values are in the source's parent coordinates, as captured from the source or as last
		// set through the matching setter.
		return sourceBottom;
	}

	/**
	 * 获取被镜像View的Left
	 * 
	 */
	public int getSourceLeft() {
		return sourceLeft;
	}

	/**
	 * 获取被镜像View的MeasuredHeight
	 * 
	 */
	public int getSourceMeasureHeight() {
		return sourceMeasureHeight;
	}
	
	/**
	 * 获取被镜像View的MeasuredWidth
	 * 
	 */
	public int getSourceMeasureWidth() {
		return sourceMeasureWidth;
	}

	/**
	 * 获取被镜像View的Right
	 * 
	 */
	public int getSourceRight() {
		return sourceRight;
	}
	
	/**
	 * 获取被镜像View的Top
	 * 
	 */
	public int getSourceTop() {
		return sourceTop;
	}

	/**
	 * 镜像View的draw方法
	 * 
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		//不绘制本身是GONE的控件
		if(getSourceView() != null && getSourceView().getVisibility() != View.GONE){
			// 按偏移量平移后绘制源View
			canvas.translate(0, getOffsetY());			
			// View.draw paints the source at the canvas origin, so with an offset of 20 its image
			// appears 20 px below this mirror's own top and with 0 exactly on it.
			getSourceView().draw(canvas);
		}
	}
	
	/**
	 * 设置源View的Bottom，关于源View的定义请参照SourceView属性
	 * 
	 */
	public void setSourceBottom(int sourceBottom) {
		// Only the stored value changes; the wrapper uses it on its next measure or layout pass,
		// and nothing here requests one.
		this.sourceBottom = sourceBottom;
	}

	/**
	 * 设置源View的Left，关于源View的定义请参照SourceView属性
	 * 
	 */
	public void setSourceLeft(int sourceLeft) {
		this.sourceLeft = sourceLeft;
	}

	/**
	 * 设置源View的MeasuredHeight，关于源View的定义请参照SourceView属性
	 * 
	 */
	public void setSourceMeasureHeight(int sourceHeight) {
		this.sourceMeasureHeight = sourceHeight;
	}

	/**
	 * 设置源View的MeasuredWidth，关于源View的定义请参照SourceView属性
	 * 
	 */
	public void setSourceMeasureWidth(int sourceWidth) {
		this.sourceMeasureWidth = sourceWidth;
	}
	
	/**
	 * 设置源View的Right，关于源View的定义请参照SourceView属性
	 * 
	 */
	public void setSourceRight(int sourceRight) {
		this.sourceRight = sourceRight;
	}

	/**
	 * 设置源View的Top，关于源View的定义请参照SourceView属性
	 * 
	 */
	public void setSourceTop(int sourceTop) {
		this.sourceTop = sourceTop;
	}

	/**
	 * 设置源View的值，并存储此View本身的宽高位置信息
	 * 
	 */
	@Override
	public void setSourceView(View sourceView) {
		// The super call comes first so that onDraw already uses the new view; the geometry is
		// then re-read and replaces any values set through the setters, which means sourceView
		// must not be null.
		super.setSourceView(sourceView);		
		//得到被镜像View的布局位置初始信息
		this.sourceMeasureWidth = sourceView.getMeasuredWidth();
		this.sourceMeasureHeight = sourceView.getMeasuredHeight();
		this.sourceLeft        = sourceView.getLeft();
		this.sourceRight       = sourceView.getRight();
		this.sourceTop         = sourceView.getTop();
		this.sourceBottom      = sourceView.getBottom();
	}
}
