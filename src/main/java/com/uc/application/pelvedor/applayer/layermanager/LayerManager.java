/*
 * Routes pop requests to canvas handlers kept per target, and runs only on the main thread. The
 * priority in a request's config picks the scope: 1 to 3 go to the page of a ViewGroup, and any
 * other value goes to the whole Activity window. Handlers live in one shared map, keyed first by
 * target identity and then by a name plus a "_appcvm" or "_pagecvm" suffix. addRequest fills that
 * map, while removeRequest and onWorkerDestroy read it, and each handler turns show and hide into
 * changes on its CanvasViewModel.
 */
package com.uc.application.pelvedor.applayer.layermanager;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.uc.application.pelvedor.PelveDorLog;
import applayer.config.AppLayerConfigItem;

import java.util.HashMap;
import java.util.Map;

/**
 * 分层图层的管理器，基于UI树的分层显示
 *
 */
public class LayerManager {
	/**
	 * Both registries below write into this one map, so onWorkerDestroy reaches page handlers and
	 * activity handlers alike.
	 */
	private Map<String, Map<String, PopRequestHandler>> layersByScope = new HashMap<>();
	private static LayerManager instance;

	ActivityCanvasRegistry appRegistry = new ActivityCanvasRegistry(layersByScope);
	PageCanvasRegistry pageRegistry = new PageCanvasRegistry(layersByScope);

	public static LayerManager getInstance() {
		// Null until some instance calls init.
		return instance;
	}
	
	public void init() {
		// The first instance to call init becomes the singleton, and later calls leave it in
		// place.
		if (instance == null) {
			instance = this;
		}
	}

	public void removeRequest(PopRequest request) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			PelveDorLog.logError("Please execute on UI Thread.");
			return;
		}

		// The config must be an AppLayerConfigItem or this cast throws; its priority chooses the
		// scope.
		int scope = ((AppLayerConfigItem) request.getConfig()).priority;

		PopRequestHandler canvasViewModel = null;

		// 1~3 使用页面域，其余使用应用域
		if (scope != 1 && scope != 2 && scope != 3) {
			Activity activity = (Activity) request.getTarget();
			if (activity != null) {
				String name = request.getName();
				if (!TextUtils.isEmpty(name)) {
					// Only a handler already cached under the request's name is used and none is
					// created here, so an unknown request is ignored.
					PopRequestHandler cached = appRegistry.getOrCreateMap(activity).get(name + "_appcvm");
					if (cached != null) {
						canvasViewModel = (ActivityCanvasViewModel) cached;
					}
				}
			}
		} else {
			ViewGroup group = (ViewGroup) request.getTarget();
			if (group != null) {
				String name = request.getName();
				if (!TextUtils.isEmpty(name)) {
					PopRequestHandler cached = pageRegistry.getOrCreateMap(group).get(name + "_pagecvm");
					if (cached != null) {
						canvasViewModel = (PageCanvasViewModel) cached;
					}
				}
			}
		}

		if (canvasViewModel != null) {
			canvasViewModel.hide(request);
		}
	}

	/**
	 * A worker instance is gone: the layers it put up (requests tagged with its id) are taken
	 * down in every scope.
	 */
	public void onWorkerDestroy(String instanceId) {
		// An empty or null id is ignored, which also keeps a null tag from matching requests that
		// have no tag.
		if (TextUtils.isEmpty(instanceId)) {
			return;
		}
		for (Map<String, PopRequestHandler> handlers : layersByScope.values()) {
			if (handlers == null) {
				continue;
			}
			for (PopRequestHandler handler : handlers.values()) {
				handler.hideByTag(instanceId);
			}
		}
	}

	public void addRequest(Activity activity, String domainDescrition, PopRequest request, ViewGroup pageContainer) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			PelveDorLog.logError("Please execute on UI Thread.");
			return;
		}

		// E.g. priority 5 takes the activity branch below, while priority 2 takes the page branch.
		int scope = ((AppLayerConfigItem) request.getConfig()).priority;

		PopRequestHandler canvasViewModel = null;

		// 1~3 使用页面域，其余使用应用域
		if (scope != 1 && scope != 2 && scope != 3) {
			ActivityCanvasViewModel appModel = null;
			if (!TextUtils.isEmpty(domainDescrition)) {
				PopRequestHandler cached = appRegistry.getOrCreateMap(activity).get(domainDescrition + "_appcvm");
				if (cached != null) {
					appModel = (ActivityCanvasViewModel) cached;
				}
			}
			// With no cached handler, a new one is made and cached; an empty description stores it
			// under "_appcvm" and a null one under "null_appcvm", because the lookup above is
			// skipped, so each such call replaces the previous handler.
			if (appModel == null) {
				appModel = new ActivityCanvasViewModel(this, activity);
				Map<String, PopRequestHandler> map = appRegistry.getOrCreateMap(activity);
				if (map != null) {
					map.put(domainDescrition + "_appcvm", appModel);
				}
			}
			// attach clears the handler's attached flag, so its next show looks up or rebuilds the
			// window container again.
			appModel.attach(activity);

			// The request is shown by the handler cached under its own name for its own target.
			// That is the handler just set up only when the name equals domainDescrition and the
			// target is this activity; with no match, nothing is shown.
			Activity targetActivity = (Activity) request.getTarget();
			if (targetActivity != null) {
				String name = request.getName();
				if (!TextUtils.isEmpty(name)) {
					PopRequestHandler cached = appRegistry.getOrCreateMap(targetActivity).get(name + "_appcvm");
					if (cached != null) {
						canvasViewModel = (ActivityCanvasViewModel) cached;
					}
				}
			}
		} else {
			PageCanvasViewModel pageModel = null;
			if (!TextUtils.isEmpty(domainDescrition)) {
				PopRequestHandler cached = pageRegistry.getOrCreateMap(pageContainer).get(domainDescrition + "_pagecvm");
				if (cached != null) {
					pageModel = (PageCanvasViewModel) cached;
				}
			}
			if (pageModel == null) {
				pageModel = new PageCanvasViewModel(this, pageContainer);
				Map<String, PopRequestHandler> map = pageRegistry.getOrCreateMap(pageContainer);
				if (map != null) {
					map.put(domainDescrition + "_pagecvm", pageModel);
				}
			}
			// Same reset as in the activity branch, here for the page container.
			pageModel.attach(pageContainer);

			ViewGroup targetGroup = (ViewGroup) request.getTarget();
			if (targetGroup != null) {
				String name = request.getName();
				if (!TextUtils.isEmpty(name)) {
					PopRequestHandler cached = pageRegistry.getOrCreateMap(targetGroup).get(name + "_pagecvm");
					if (cached != null) {
						canvasViewModel = (PageCanvasViewModel) cached;
					}
				}
			}
		}

		if (canvasViewModel != null) {
			canvasViewModel.show(request);
		}
	}
}
