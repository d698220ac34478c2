package com.uc.application.pelvedor.applayer.layermanager;

/**
 * 处理弹层请求
 *
 */
interface PopRequestHandler<T> {
	// 直接操作ui树
	void show(PopRequest request);

	// 直接操作ui树
	void hide(PopRequest request);

	/** Hides every request the given worker (request tag) put up. */
	void hideByTag(String tag);
}
