/*
 * Observes a brand-font download for a personalized doodle and reports back through
 * PersonalizedDoodleJsApi. A delivered item moves on to applying the doodle once its resources are
 * ready. An error or a null item tells the page that setting the doodle failed. Subscription and
 * completion are ignored, so a stream that completes without an item sends no reply.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alrivik.feature.personalise.model.PersonalizedDoodleData;

import doodle2.DoodleStats;

import io.reactivex.disposables.Disposable;

import jssdk.JsCallback;
import io.reactivex.Observer;
import brandtracking.BrandTrackingLogger;

class BrandFontDownloadObserver implements Observer {
	final JsCallback callback;
	final PersonalizedDoodleData doodleData;
	final PersonalizedDoodleJsApi manager;

	BrandFontDownloadObserver(PersonalizedDoodleJsApi manager, JsCallback callback, PersonalizedDoodleData doodle) {
		this.manager = manager;
		this.callback = callback;
		this.doodleData = doodle;
	}

	@Override
	public void onError(Throwable e) {
		PersonalizedDoodleJsApi.callNotifySetDoodleFailed(this.manager, this.callback);
	}

	@Override
	public void onNext(Object data) {
		PersonalizedDoodleData personalizedDoodleData = (PersonalizedDoodleData) data;
		JsCallback callback = this.callback;
		PersonalizedDoodleJsApi manager = this.manager;
		if (personalizedDoodleData != null) {
			PersonalizedDoodleJsApi.callApplyDoodleIfResourcesReady(manager, personalizedDoodleData, callback);
			BrandTrackingLogger.log("品牌字体下载成功");
		} else {
			PersonalizedDoodleJsApi.callNotifySetDoodleFailed(manager, callback);
			// The failure stat uses the type of the doodle given at construction, since the
			// emitted item is null here.
			DoodleStats.statDownloadFail(6, this.doodleData.doodle_type);
		}
	}

	@Override
	public void onSubscribe(Disposable d) {

	}

	@Override
	public void onComplete() {

	}
}
