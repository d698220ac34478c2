package com.alrivik.feature.study.performance.prerequest;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alrivik.brivanix.request.QuestionSolvedResponseParser;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Turns the answer request chain into a future (TopicPrefetchHelper.toFuture): the first answer
 * completes it, an error fails it, and a chain that ends without an answer gives null.
 */
public final class CropContext implements CallbackToFutureAdapter.Resolver<QuestionSolvedResponseParser.AnswerDataWrapper> {

    public final Observable<QuestionSolvedResponseParser.AnswerDataWrapper> observable;

    public CropContext(Observable<QuestionSolvedResponseParser.AnswerDataWrapper> observable) {
        this.observable = observable;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer<QuestionSolvedResponseParser.AnswerDataWrapper> completer) {
        observable.subscribe(new Observer<QuestionSolvedResponseParser.AnswerDataWrapper>() {
            @Override
            public void onSubscribe(Disposable d) {
                completer.addCancellationListener(d::dispose, Runnable::run);
            }

            @Override
            public void onNext(QuestionSolvedResponseParser.AnswerDataWrapper answer) {
                completer.set(answer);
            }

            @Override
            public void onError(Throwable e) {
                completer.setException(e);
            }

            @Override
            public void onComplete() {
                // no effect once the answer has been set
                completer.set(null);
            }
        });
        return "answer request";
    }
}
