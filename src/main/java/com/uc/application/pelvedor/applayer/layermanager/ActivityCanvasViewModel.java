/*
 * Shows pop requests over a whole Activity window. On the first show after attach, it finds the
 * AppLayerViewContainer with a fixed id in the window, or adds one on top. It then gives that
 * container's canvas to an app-domain CanvasViewModel, which does the layer bookkeeping for show,
 * hide and hideByTag.
 */
package com.uc.application.pelvedor.applayer.layermanager;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.uc.application.pelvedor.applayer.layermanager.view.AppLayerViewContainer;

import java.lang.ref.WeakReference;

/**
 * activity域的canvas的model
 *
 */
public class ActivityCanvasViewModel implements PopRequestHandler<Activity> {

	private LayerManager layerManager;
	/**
	 * Held weakly so that a cached handler does not keep a finished activity alive.
	 */
	private WeakReference<Activity> activityRef;
	private CanvasViewModel canvasModel;
	/**
	 * Set once the canvas is bound; attach clears it so the next show looks up the container
	 * again.
	 */
	private boolean attached = false;

	public ActivityCanvasViewModel(LayerManager manager, Activity activity) {
		this.layerManager = manager;
		this.activityRef = new WeakReference(activity);
		// 1: 应用域
		this.canvasModel = new CanvasViewModel(1);

	}

	@Override
	public void show(PopRequest request) {
		if (!this.attached) {
			Activity activity = activityRef == null ? null : this.activityRef.get();
			// If the activity is gone, the flag stays false and the canvas stays as it was; with
			// no canvas at all, the request is recorded and only drawn after a canvas is set.
			if (activity != null) {
				Window window = activity.getWindow();
				int containerId = R.id.layermanager_penetrate_webview_container_id;
				AppLayerViewContainer container = (AppLayerViewContainer) window.findViewById(containerId);

				// 如果没有，就创建并置于顶层
				if (container == null) {
					container = new AppLayerViewContainer(activity);
					container.setId(containerId);
					container.setVisibility(View.VISIBLE);
					// Added as extra content at full size and brought to front, so the layers
					// cover the activity's own views.
					activity.getWindow().addContentView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT));
					container.bringToFront();
				}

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
		this.attached = false;
	}
	
}
