/*
 * Shows pop requests inside one page ViewGroup. On the first show after attach, it takes the
 * page's AppLayerViewContainer from the registry, which creates it if needed. It then binds that
 * container's canvas to a page-domain CanvasViewModel, which handles show, hide and hideByTag.
 */
package com.uc.application.pelvedor.applayer.layermanager;

import android.view.ViewGroup;

import com.uc.application.pelvedor.applayer.layermanager.view.AppLayerViewContainer;

import java.lang.ref.WeakReference;

/**
 * 页面域的canvas的model
 *
 */
public class PageCanvasViewModel implements PopRequestHandler<ViewGroup> {

	private LayerManager layerManager;
	/**
	 * Held weakly so a cached handler does not keep a removed page alive; once the page is gone,
	 * show keeps using any canvas bound earlier.
	 */
	private WeakReference<ViewGroup> groupRef;
	private CanvasViewModel canvasModel;
	private boolean attached = false;

	public PageCanvasViewModel(LayerManager manager, ViewGroup group) {
		this.layerManager = manager;
		this.groupRef = new WeakReference(group);
		// 2: 页面域
		this.canvasModel = new CanvasViewModel(2);

	}

	@Override
	public void show(PopRequest request) {
		if (!this.attached) {
			ViewGroup group = groupRef == null ? null : this.groupRef.get();
			if (group != null) {
				AppLayerViewContainer container = layerManager.pageRegistry.getOrCreateContainer(group);

				this.canvasModel.setCanvas(container.getCanvas());

				this.attached = true;
			}
		}

		
		this.canvasModel.show(request);
	}

	@Override
	public void hide(PopRequest request) {
		this.canvasModel.hide(request);
	}

	@Override
	public void hideByTag(String tag) {
		this.canvasModel.hideByTag(tag);
	}

	public void attach(Object target) {
		// Forces the next show to look up the container again; the target argument is not read.
		this.attached = false;
	}

}
