/*
 * Bundles the gallery's size steps, spacing, padding, looping, scroll speed and animation
 * duration, along with a ShowMode that mirrors the interface enum.
 */
package com.uc.picturemode.pictureviewer.ui;

import com.uc.picturemode.pictureviewer.interfaces.PictureViewerGalleryStyle;

public class GalleryStyle {
	enum ShowMode{
		Default,
		StrechAndSmoothScroll;
		/**
		 * Maps null to null and StrechAndSmoothScroll to itself; any other mode becomes Default.
		 */
		public static ShowMode tranform(PictureViewerGalleryStyle.ShowMode mode){
			if(mode==null){
				return null;
			}
			ShowMode ret=Default;
			switch (mode) {
			case StrechAndSmoothScroll:
				ret=StrechAndSmoothScroll;
				break;
			}
			return ret;
		}
	}
	/**
	 * Stores each argument as given, keeping the arrays by reference, and selectOnScroll keeps its
	 * default of true.
	 */
	public GalleryStyle(int minWidth, int minHeight, int[] widthSteps,
			int[] heightSteps, int spacing, int padding, boolean loop,
			ShowMode showMode,
			int scrollSpeed,int animationDuration) {
		this.minWidth = minWidth;
		this.minHeight = minHeight;
		this.widthSteps = widthSteps;
		this.heightSteps = heightSteps;
		this.spacing = spacing;
		this.padding = padding;
		this.loop = loop;
		this.showMode=showMode;
		this.scrollSpeed = scrollSpeed;
		this.animationDuration=animationDuration;
	}

	public int scrollSpeed;
	public int animationDuration;
	public int minHeight;
	public int minWidth;
	/**
	 * show mode ,like stretch
	 */
	public ShowMode showMode;
	public int[] widthSteps;
	public int[] heightSteps;
	public int spacing;
	public int padding;

	/**
	 * Package-private, unlike the other settings.
	 */
	boolean loop;

	/**
	 * Whether scrolling moves the selection (and the picture shown); false selects on click only.
	 */
	public boolean selectOnScroll = true;

}
