/*
 * Single-method hook that takes a crop context, a parameter object, headers, a body and the
 * outgoing content, together with a coroutine context, and returns an object that may be null.
 */
package app.http.body;

import http.Headers;
import http.HomeSearchLeftBtnCmsModelParam;

import io.ktor.http.content.OutgoingContent;
import io.ktor.utils.io.InternalAPI;

import kotlin.coroutines.CoroutineContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@InternalAPI
public interface RequestBodyTransformer {
  
  @Nullable
  Object transform(@NotNull CropContext cropContext, @NotNull HomeSearchLeftBtnCmsModelParam homeSearchLeftBtnCmsModelParam, @NotNull Headers headers, @NotNull io.ktor.utils.io.c_2 body, @NotNull OutgoingContent outgoingContent, @NotNull CoroutineContext coroutineContext);

}
