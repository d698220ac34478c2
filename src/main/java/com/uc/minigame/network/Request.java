/*
 * Carries one network request through sending, parsing, converting and reporting. send runs
 * startClient on the request executor or inline, which configures a client from the factory and
 * sends it; parseResult, onHttpError and onCancel are the public entry points for the outcome.
 * parseResult turns raw bytes into N with the parser and hands N, on the parse executor if one is
 * set, to processResult. processResult converts N to R and reports success. A null or throwing
 * step becomes an ErrorResponse routed through dispatchError. Results and errors reach listeners
 * on the result executor when one is set, and the policy, cast to DefaultRequestPolicy, is told of
 * adds, finishes and errors.
 */
package com.uc.minigame.network;

import network.Client2;
import network.ClientFactory;
import network.DefaultRequestPolicy;
import network.NetworkRequest;
import network.Observer2;
import network.RequestPolicy;
import network.ResponseDecoder;
import network.ResponseParser;
import network.ResultCallback;
import network.ResultConverter;

import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class Request<N, R> implements NetworkRequest {
   private final String url;
   private final String method;
   private final byte[] body;
   private List<Object> extras;
   private final ResponseParser<N> parser;
   private final ResultConverter<N, R> converter;
   final ResultCallback<R> callback;
   /**
    * Filled from a copy of the constructor list, so later addObserver calls do not touch the
    * caller's list; send refuses to run while it is empty.
    */
   private final List<Observer2<R>> observers = new ArrayList<>();
   private final RequestPolicy policy;
   private final Executor requestExecutor;
   private final Executor parseExecutor;
   /**
    * When null, every notification runs on whatever thread produced it.
    */
   private Executor resultExecutor;
   private final ClientFactory clientFactory;
   /**
    * Also the identity used by equals; it is passed to the callback and its text is logged and
    * used as the metrics tag.
    */
   Object tag;

   Request(String url, String method, byte[] body, List<Object> extras, ClientFactory clientFactory, Executor requestExecutor, ResponseParser<N> parser, Executor parseExecutor, ResultConverter<N, R> converter, Executor resultExecutor, ResultCallback<R> callback, List<Observer2<R>> observers, Object tag, RequestPolicy policy, ResponseDecoder decoder) {
      this.url = url;
      this.method = method;
      this.body = body;
      this.extras = extras;
      this.clientFactory = clientFactory;
      this.requestExecutor = requestExecutor;
      this.parser = parser;
      this.parseExecutor = parseExecutor;
      this.converter = converter;
      this.resultExecutor = resultExecutor;
      this.callback = callback;
      // A null list leaves observers empty, so addObserver must be called before send.
      if (observers != null) {
         this.observers.addAll(observers);
      }

      this.tag = tag;
      this.policy = policy;
   }

   /**
    * Success reaches observers only, each given the result and the extras; a callback merely
    * causes the tag text to be logged when a tag is set.
    */
   final void notifySuccess(final R result) {
      if (this.callback != null) {
         if (this.tag != null) {
            StringUtils2.log(this.tag.toString());
         }
      }

      for (Observer2<R> observer : this.observers) {
         observer.onSuccess(result, this.extras);
      }

   }

   /**
    * The callback hears the error with the request's tag, then every observer with the extras.
    */
   private void notifyError(final ErrorResponse error) {
      if (this.callback != null) {
         this.callback.onRequestError(this.tag, error);
      }

      for (Observer2<R> observer : this.observers) {
         observer.onError(error, this.extras);
      }

   }

   /**
    * Notification may be posted to the result executor, but the policy's onError runs immediately
    * on the calling thread, so the policy can see the error before listeners do; a policy that is
    * not a DefaultRequestPolicy makes the cast throw ClassCastException.
    */
   private void dispatchError(final ErrorResponse error) {
      if (this.resultExecutor == null) {
         this.notifyError(error);
      } else {
         this.resultExecutor.execute(new Runnable() {
            public void run() {
               Request.this.notifyError(error);
            }
         });
      }

      ((DefaultRequestPolicy) this.policy).onError(error, this);
   }

   /**
    * Null bytes or a length of 0 report an empty error; length only gates this check, and the
    * parser receives the whole array.
    */
   public void parseResult(byte[] result, int length) {
      if (result != null && length > 0) {
         N response = null;
         // Preset so that a parser returning null without throwing still yields a parse error with
         // a message.
         Exception ex = new Exception("Parse result is null!");

         try {
            response = (N) this.parser.convert(result);
         } catch (Exception e) {
            ex = e;
         }

         if (response == null) {
            this.dispatchError(ErrorResponse.parseError(ex));
         }

         // A parse error stops here; only a non-null N goes on to conversion.
         if (response != null) {
            if (this.parseExecutor == null) {
               this.processResult(response);
            } else {
               final N parsed = response;
               this.parseExecutor.execute(new Runnable() {
                  public void run() {
                     Request.this.processResult(parsed);
                  }
               });
            }
         }
      } else {
         this.dispatchError(ErrorResponse.emptyError());
      }

   }

   public void onProgress(String eventName, int type, String params) {
      if (this.callback != null && this.resultExecutor != null) {
         // progress is posted but nothing is reported
         this.resultExecutor.execute(new Runnable() {
            public void run() {
            }
         });
      }

   }

   /**
    * errorCode becomes the ErrorResponse's errorId and so appears in getErrorType.
    */
   public void onHttpError(int errorCode, String errorMessage) {
      this.dispatchError(ErrorResponse.httpError(errorCode, errorMessage));
   }

   public void onCancel() {
      this.dispatchError(ErrorResponse.cancelError());
   }

   final void processResult(N result) {
      R nativeResult = null;
      // Plays the same role as in parseResult, for a converter that returns null without throwing.
      Exception ex = new Exception("Process result is null!");

      try {
         nativeResult = this.converter.convert(result);
      } catch (Exception e) {
         ex = e;
      }

      if (nativeResult == null) {
         this.dispatchError(ErrorResponse.processError(ex));
      }

      // The policy's onFinish follows only a successful conversion, and it runs right after
      // success is posted, so it may run before observers are notified.
      if (nativeResult != null) {
         if (this.resultExecutor == null) {
            this.notifySuccess(nativeResult);
         } else {
            final R converted = nativeResult;
            this.resultExecutor.execute(new Runnable() {
               public void run() {
                  Request.this.notifySuccess(converted);
               }
            });
         }

         ((DefaultRequestPolicy) this.policy).onFinish(this);
      }

   }

   /**
    * Throws at once when no observer was added; otherwise startClient runs on the request
    * executor, and its exceptions then surface on that executor's thread rather than here.
    */
   public void send() {
      if (this.observers.isEmpty()) {
         throw new RuntimeException("Observer list is empty");
      } else {
         if (this.requestExecutor == null) {
            this.startClient();
         } else {
            this.requestExecutor.execute(new Runnable() {
               public void run() {
                  Request.this.startClient();
               }
            });
         }

      }
   }

   /**
    * A missing factory or a null client throws RuntimeException; the body is attached only when
    * non-empty, and the tag text doubles as the client's metrics tag.
    */
   private void startClient() {
      if (this.clientFactory == null) {
         throw new RuntimeException("client factory is null");
      } else {
         Client2 client = this.clientFactory.createRequest(this);
         if (client == null) {
            throw new RuntimeException("client is null");
         } else {
            client.setUrl(this.url);
            client.setMethod(this.method);
            if (this.tag != null) {
               client.setMetricsTag(this.tag.toString());
            }

            if (this.body != null && this.body.length > 0) {
               client.setBody(this.body);
            }

            // onRequestStart is signalled after send returns, so with a synchronous client it can
            // arrive after the results.
            client.send();
            if (this.callback != null) {
               if (this.resultExecutor == null) {
                  this.callback.onRequestStart(this.tag);
               } else {
                  this.resultExecutor.execute(new Runnable() {
                     public void run() {
                        Request.this.callback.onRequestStart(Request.this.tag);
                     }
                  });
               }

            }
         }
      }
   }

   /**
    * Parser and policy are checked here rather than in the constructor, so a Request built without
    * them fails only when an observer is added; each add calls the policy's onAdd, so two
    * observers notify it twice.
    */
   public void addObserver(Observer2<R> observer) {
      if (observer == null) {
         throw new RuntimeException("Observer is null");
      } else if (this.parser == null) {
         throw new RuntimeException("net parser is null");
      } else if (this.policy == null) {
         throw new RuntimeException("request policy is null");
      } else {
         this.observers.add(observer);
         ((DefaultRequestPolicy) this.policy).onAdd(this);
      }
   }

   /**
    * Two distinct requests are equal only when both tags are non-null and equal; if either tag is
    * null, only identity counts.
    */
   public boolean equals(Object obj) {
      boolean equal = obj == this;
      if (!equal && obj instanceof Request) {
         Request<?, ?> that = (Request)obj;
         if (this.tag != null && that.tag != null) {
            equal = this.tag.equals(that.tag);
            return equal;
         }
      }

      return equal;
   }
}
