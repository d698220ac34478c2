/*
 * Collects a request's settings through chained setters and builds a Request from them. build
 * passes the assembled url and the stored method, body, factory, executors, parser, converter,
 * callback, tag and policy. It always passes null for extras, observers, the parse executor and
 * the decoder. As a result, conversion runs on the thread that delivered the bytes, and observers
 * must be added on the built Request before send. Query parameters accumulate in a buffer and are
 * joined to the url only at build time.
 */
package com.uc.minigame.network;

import network.ClientFactory;
import network.DefaultRequestPolicy;
import network.RequestPolicy;
import network.ResponseParser;
import network.ResultCallback;
import network.ResultConverter;

import java.util.concurrent.Executor;

public class RequestBuilder2<N, R> {
   private String url;
   private String method;
   private byte[] body;
   private ClientFactory clientFactory;
   private ResultCallback<R> callback;
   private ResponseParser<N> parser;
   private ResultConverter<N, R> converter;
   private Executor requestExecutor;
   private Executor resultExecutor;
   private Object tag;
   /**
    * Starts as the shared defaultPolicy, and no setter here replaces it.
    */
   private RequestPolicy policy;
   private StringBuilder queryParams;
   /**
    * A single static instance shared by every builder; reassigning it affects only builders
    * created afterwards.
    */
   public static RequestPolicy defaultPolicy = new DefaultRequestPolicy();

   public RequestBuilder2() {
      this.policy = defaultPolicy;
   }

   /**
    * Ignored while url is null, so setUrl must come first; e.g. url "a" plus "/b" gives "a/b".
    */
   public RequestBuilder2<N, R> appendUrl(String urlArgs) {
      if (this.url != null) {
         this.url = this.url + urlArgs;
      }

      return this;
   }

   public Request<N, R> build() {
      return new Request<>(this.buildUrl(), this.method, this.body, null, this.clientFactory, this.requestExecutor, this.parser, null, this.converter, this.resultExecutor, this.callback, null, this.tag, this.policy, null);
   }

   public RequestBuilder2<N, R> setCallback(ResultCallback<R> callback) {
      this.callback = callback;
      return this;
   }

   public RequestBuilder2<N, R> setClientFactory(ClientFactory clientFactory) {
      this.clientFactory = clientFactory;
      return this;
   }

   public RequestBuilder2<N, R> setConverter(ResultConverter<N, R> converter) {
      this.converter = converter;
      return this;
   }

   public RequestBuilder2<N, R> setMethod(String method) {
      this.method = method;
      return this;
   }

   public RequestBuilder2<N, R> setParser(ResponseParser<N> parser) {
      this.parser = parser;
      return this;
   }

   public RequestBuilder2<N, R> setRequestExecutor(Executor requestExecutor) {
      this.requestExecutor = requestExecutor;
      return this;
   }

   public RequestBuilder2<N, R> setResultExecutor(Executor resultExecutor) {
      this.resultExecutor = resultExecutor;
      return this;
   }

   public RequestBuilder2<N, R> setTag(Object tag) {
      this.tag = tag;
      return this;
   }

   /**
    * Replaces the url entirely, discarding anything appended earlier; query params are kept.
    */
   public RequestBuilder2<N, R> setUrl(String url) {
      this.url = url;
      return this;
   }

   public RequestBuilder2<N, R> setBody(byte[] body) {
      this.body = body;
      return this;
   }

   /**
    * Keys and values are appended as given, with no encoding; each pair gets a leading "&" that
    * buildUrl trims, and a repeated key is added again rather than replaced.
    */
   public RequestBuilder2<N, R> addQueryParam(String key, String value) {
      if (this.queryParams == null) {
         this.queryParams = new StringBuilder();
      }

      this.queryParams.append("&").append(key).append("=").append(value);
      return this;
   }

   /**
    * With query params a null url throws NullPointerException. Example: url "a/b" with params x=1
    * and y=2 gives "a/b?x=1&y=2". A url that already contains "?name=v" gets the params after "&".
    */
   protected String buildUrl() {
      if (this.queryParams == null) {
         return this.url;
      } else {
         String baseUrl = this.url;
         if (!baseUrl.contains("?")) {
            baseUrl = this.url + "?";
         } else if (!baseUrl.endsWith("?") && !baseUrl.endsWith("&")) {
            baseUrl = this.url + "&";
         }

         String queryParamString = this.queryParams.toString();
         // Always true here because every pair starts with "&"; trimming the first one leaves e.g.
         // "x=1&y=2".
         if (queryParamString.startsWith("&")) {
            queryParamString = queryParamString.substring(1);
         }

         return baseUrl + queryParamString.toString();
      }
   }
}
