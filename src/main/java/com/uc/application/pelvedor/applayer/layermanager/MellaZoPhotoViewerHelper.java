package com.uc.application.pelvedor.applayer.layermanager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the display status of each pop request (WAITING until the layer manager marks it READY,
 * SHOWING or REMOVED). Requests are held weakly, like PopRequest holds its target.
 */
final class MellaZoPhotoViewerHelper {
	private static final Map<PopRequest, PopRequest.Status> statuses = new WeakHashMap<>();

	private MellaZoPhotoViewerHelper() {
	}

	static synchronized void setStatus(PopRequest request, PopRequest.Status status) {
		if (request == null) {
			return;
		}
		statuses.put(request, status);
	}

	static synchronized PopRequest.Status getStatus(PopRequest request) {
		PopRequest.Status status = statuses.get(request);
		return status != null ? status : PopRequest.Status.WAITING;
	}
}
