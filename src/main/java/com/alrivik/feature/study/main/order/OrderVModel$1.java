/*
 * Adapts an Mtop request callback to an RxJava emitter. When the request finishes, a successful
 * response with byte data is parsed and emitted once, then completed; any other outcome becomes an
 * error.
 */
package com.alrivik.feature.study.main.order;

import com.alrivik.base.rxutils.RxCustomException;

import codec.ByteCodec;

import io.reactivex.ObservableEmitter;

import mtopsdk.mtop.common.DefaultMtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;

class OrderVModel$1 extends DefaultMtopCallback {
	final ObservableEmitter emitter;
	OrderVModel model;

	@Override
	public void onFinished(MtopFinishEvent e, Object o)
	{
		super.onFinished(e, o);
		MtopResponse response = e.getMtopResponse();
		byte[] bytes = response.getBytedata();
		// A success flag without a body still counts as a failure, so subscribers never receive a
		// null parse.
		if (response.isApiSuccess() && bytes != null) {
			emitter.onNext(ByteCodec.parse(bytes));
			emitter.onComplete();
		} else {
			// The error carries the response code and message so subscribers can tell the failure
			// cases apart.
			emitter.onError(new RxCustomException(response.getResponseCode(), response.getRetMsg()));
		}
	}

	OrderVModel$1(OrderVModel model, ObservableEmitter emitter)
	{
		super();
		this.emitter = emitter;
	}
}
