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
	final BrandFontLoader manager;

	BrandFontDownloadObserver(BrandFontLoader manager, JsCallback callback, PersonalizedDoodleData doodle) {
		this.manager = manager;
		this.callback = callback;
		this.doodleData = doodle;
	}

	@Override
	public void onError(Throwable e) {
		BrandFontLoader.replyDoodleFailure(this.manager, this.callback);
	}

	@Override
	public void onNext(Object data) {
		PersonalizedDoodleData personalizedDoodleData = (PersonalizedDoodleData) data;
		JsCallback callback = this.callback;
		BrandFontLoader manager = this.manager;
		if (personalizedDoodleData != null) {
			BrandFontLoader.applyPersonalizedDoodle(manager, personalizedDoodleData, callback);
			BrandTrackingLogger.log("品牌字体下载成功");
		} else {
			BrandFontLoader.replyDoodleFailure(manager, callback);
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
