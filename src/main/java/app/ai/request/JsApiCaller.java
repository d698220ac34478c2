package app.ai.request;

import java.util.Map;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @ClassName: JsApiCaller
 * @Description: Js调用接口
 */
public interface JsApiCaller {
  /**
   * 执行 js 的操作
   *
   * @param api JS API 名称或操作类型
   * @param params 传递给 JS 的参数
   * @return JS 执行后的返回结果，可能为 null
   */
  Object handle(@NotNull String api, @NotNull Map<String, ?> params, @NotNull Continuation<? super Map<String, ?>> continuation);
}
