/*
 * Keeps one slot per integer level, each holding at most one pop request, and mirrors the slots
 * onto a Canvas view. show and hide put a request into, or clear it from, the slot for
 * request.getLevel(), which marks that slot as changed. refreshLayers then redraws only the
 * changed slots, lowest level first. The three public entry points are synchronized on this object
 * and swallow any error thrown while redrawing.
 */
package com.uc.application.pelvedor.applayer.layermanager;

import android.text.TextUtils;
import android.view.View;

import com.bririlin.browser.R;
import com.uc.application.pelvedor.applayer.layermanager.view.AppLayerBaseView;
import com.uc.application.pelvedor.applayer.layermanager.view.Canvas;

import java.util.HashMap;
import java.util.Map;

/**
 * 内部可分层的canvas model类
 *
 */
public class CanvasViewModel {
	private Canvas canvas;
	/**
	 * 1 for an activity (app) canvas and 2 for a page canvas; only toString reads it.
	 */
	private final int domain;
	/**
	 * Kept sorted by ascending level; slots are created on demand and are not removed here.
	 */
	private LayerInfoOrderList layers = new LayerInfoOrderList();

	public CanvasViewModel(int domain) {
		this.domain = domain;
	}

	private void refreshLayers() {
		// With no canvas yet, nothing is drawn and the changed flags stay set, so the first
		// refresh after setCanvas draws them.
		if (this.canvas == null) {
			return;
		}

		// Here the visible flag means "changed since the last refresh", and each pass clears it
		// for every slot it handles.
		for (LayerInfo layerInfo : layers) {
			// 如果显示，才操作
			if (layerInfo.isVisible()) {
				int level = layerInfo.getLevel();

				// 清理相同层级下的view
				View existingView = null;
				// Children are matched to a level by the Integer stored under
				// layermanager_canvas_innerview_id, and only the first match is replaced.
				for (int j = 0; j < canvas.getChildCount(); j++) {
					View childView = canvas.getChildAt(j);
					if ((int) childView.getTag(R.id.layermanager_canvas_innerview_id) == level) {
						existingView = childView;
						break;
					}
				}

				// The old child for this level is removed even when no new view follows, so a slot
				// whose request was cleared ends up empty; e.g. hide on level 2 removes the
				// level-2 child and adds nothing.
				if (existingView != null) {
					canvas.removeView(existingView);
					// The removed view is released, which for PenetrateWebViewContainer
					// unregisters its bridge and destroys its web view.
					if (existingView instanceof AppLayerBaseView) {
						((AppLayerBaseView) existingView).release();
					}
				}

				// 添加有效view
				if (layerInfo.getRequest() != null && layerInfo.getRequest().getView() != null) {
					View requestView = layerInfo.getRequest().getView();
					if (requestView != null) {
						PopRequest request = layerInfo.getRequest();
						canvas.addLayerView(requestView, layerInfo.getLevel(), false, request != null && request.isAppScope());
						
						MellaZoPhotoViewerHelper.setStatus(request, PopRequest.Status.SHOWING);
					}
				}

				// 隐藏
				layerInfo.hideLayer();
			}
		}
	}

	// 直接操作ui树
	synchronized public void show(PopRequest request) {


		Map<LayerInfo, PopRequest> changeLayers = new HashMap<LayerInfo, PopRequest>();

		// The slot is created if this level has none yet.
		LayerInfo layerInfo = layers.findLayerInfoByLevel(request.getLevel());
		changeLayers.put(layerInfo, request);

		// 渲染UI
		for (LayerInfo info : changeLayers.keySet()) {
			info.setRequest(changeLayers.get(info));
		}

		try {
			refreshLayers();
		} catch (Throwable e) {
		}

	}

	// 直接操作ui树
	synchronized public void hide(PopRequest request) {
		Map<LayerInfo, PopRequest> changeLayers = new HashMap<LayerInfo, PopRequest>();

		LayerInfo layerInfo = layers.findLayerInfoByLevel(request.getLevel());
		changeLayers.put(layerInfo, request);

		// 渲染UI
		for (LayerInfo info : changeLayers.keySet()) {
			// removeRequest clears the slot only if it holds this same request or one with the
			// same domain.
			info.removeRequest(changeLayers.get(info));
		}

		try {
			refreshLayers();
		} catch (Throwable e) {
		}

	}

	/** Removes the requests whose tag (the worker that put them up) is the given one, then redraws. */
	synchronized public void hideByTag(String tag) {
		boolean changed = false;
		for (LayerInfo info : layers) {
			PopRequest request = info.getRequest();
			if (request != null && TextUtils.equals(tag, request.getTag())) {
				info.removeRequest(request);
				changed = true;
			}
		}
		// Nothing matched, so the canvas is left as it is.
		if (!changed) {
			return;
		}
		try {
			refreshLayers();
		} catch (Throwable e) {
		}
	}

	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("CanvasViewModel{");
		sb.append("mDomain=");
		switch (this.domain) {
			case 1:
				sb.append("App");
				break;
			case 2:
				sb.append("Page");
				break;
			default:
				sb.append("Unknown");
				break;
		}
		sb.append("}");
		return sb.toString();
	}
}
