/*
 * Describes an outgoing client HTTP request: the call it belongs to, its method, URL, attributes
 * and body content. Because it is also a CoroutineScope, it exposes the coroutine context it runs
 * in.
 */
package app.http.body;

import http.HttpMessage;
import http.HttpMethod;
import http.Url;

import io.ktor.client.call.HttpClientCall;
import io.ktor.http.content.OutgoingContent;
import io.ktor.util.Attributes;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.annotations.NotNull;

public interface HttpClientRequest extends HttpMessage, CoroutineScope {
  
  @NotNull
  HttpClientCall getCall();

  @NotNull
  HttpMethod getMethod();

  @NotNull
  Url getUrl();

  @NotNull
  Attributes getAttributes();

  @NotNull
  OutgoingContent getContent();

  @Override
  @NotNull
  CoroutineContext getCoroutineContext();
}
