/*
 * Holds one level's slot: the request shown there and a flag telling CanvasViewModel that the slot
 * changed and needs a redraw. Setting or removing a request raises the flag and updates the
 * request's status, and hideLayer lowers the flag after a redraw.
 */
package com.uc.application.pelvedor.applayer.layermanager;

import android.text.TextUtils;

import com.uc.application.pelvedor.PelveDorLog;

class LayerInfo {
	private final int level;
	private PopRequest request;
	private volatile boolean visible;

	/**
	 * 构造函数
	 * 
	 * @param level
	 *            层级
	 */
	LayerInfo(int level) {
		this.level = level;
		this.visible = false;
	}

	/**
	 * 获取层级
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * 显示层
	 */
	void setRequest(PopRequest request) {
		this.request = request;
		this.visible = true;
		// A request without a view yet is marked READY; a request with a view is marked SHOWING
		// only when refreshLayers draws it.
		if (this.request != null && this.request.getView() == null) {
			MellaZoPhotoViewerHelper.setStatus(this.request, PopRequest.Status.READY);
		}
	}

	/**
	 * 隐藏层
	 */
	void hideLayer() {
		this.visible = false;
	}

	/**
	 * 获取弹层请求
	 */
	PopRequest getRequest() {
		return request;
	}

	/**
	 * 是否可见
	 */
	boolean isVisible() {
		return visible;
	}

	/**
	 * 移除弹层请求
	 */
	void removeRequest(PopRequest request) {
		// An empty slot logs and returns without raising the flag, so no redraw follows.
		if (this.request == null) {
            PelveDorLog.logError("removePopRequests error, reference is null");
			return;
		}
		// The flag is raised even when nothing below matches, so an unrelated request still forces
		// this level to redraw.
		visible = true;
		// 同一个request或同一domain的request才删除
		if (request == this.request || TextUtils.equals(request.getDomain(), this.request.getDomain())) {
			// Domains are config uuids, so a newer request with the same domain clears the older
			// one held here.
			MellaZoPhotoViewerHelper.setStatus(this.request, PopRequest.Status.REMOVED);
			this.request = null;
		}
	}
}
